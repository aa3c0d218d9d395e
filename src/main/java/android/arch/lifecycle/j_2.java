package android.arch.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class j_2 extends android.app.Fragment {
    private static final String a = "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag";
    private j_2.a_2 b;

    public j_2() {
    }

    public static void a(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new j_2(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            manager.executePendingTransactions();
        }

    }

    static j_2 b(Activity activity) {
        return (j_2) activity.getFragmentManager().findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag");
    }

    private void b(a_2 listener) {
        if (listener != null) {
            listener.a();
        }

    }

    private void c(a_2 listener) {
        if (listener != null) {
            listener.b();
        }

    }

    private void d(a_2 listener) {
        if (listener != null) {
            listener.c();
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.b(this.b);
        this.a(Lifecycle.Event.ON_CREATE);
    }

    public void onStart() {
        super.onStart();
        this.c(this.b);
        this.a(Lifecycle.Event.ON_START);
    }

    public void onResume() {
        super.onResume();
        this.d(this.b);
        this.a(Lifecycle.Event.ON_RESUME);
    }

    public void onPause() {
        super.onPause();
        this.a(Lifecycle.Event.ON_PAUSE);
    }

    public void onStop() {
        super.onStop();
        this.a(Lifecycle.Event.ON_STOP);
    }

    public void onDestroy() {
        super.onDestroy();
        this.a(Lifecycle.Event.ON_DESTROY);
        this.b = null;
    }

    private void a(Lifecycle.Event event) {
        Activity activity = this.getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
        } else if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }

    }

    void a(a_2 listener) {
        this.b = listener;
    }

    interface a_2 {
        void a();

        void b();

        void c();
    }
}
