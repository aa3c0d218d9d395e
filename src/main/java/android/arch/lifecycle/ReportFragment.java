/*
 * Headless fragment that is added once to an activity and turns the platform fragment callbacks
 * into Lifecycle events for that activity. injectIfNeededIn attaches it under a fixed tag, and get
 * finds it again by the same tag. Each callback first tells the optional process listener (create,
 * start and resume only) and then dispatches the matching event. The activity's lifecycle gets the
 * event only when it is a LifecycleRegistry.
 */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ReportFragment extends android.app.Fragment {
    /**
     * Shared by injectIfNeededIn and get, so both find the same single fragment per activity.
     */
    private static final String REPORT_FRAGMENT_TAG = "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag";
    private ActivityInitializationListener mProcessListener;

    public ReportFragment() {
    }

    public static void injectIfNeededIn(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // The tag check makes repeated calls harmless: a second call finds the first fragment and
        // adds nothing.
        if (manager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
            manager.beginTransaction().add(new ReportFragment(), REPORT_FRAGMENT_TAG).commit();
            // Runs the committed add at once, so get(activity) can find the fragment right after
            // this returns.
            manager.executePendingTransactions();
        }

    }

    static ReportFragment get(Activity activity) {
        // Null when injectIfNeededIn has not run for this activity.
        return (ReportFragment) activity.getFragmentManager().findFragmentByTag(REPORT_FRAGMENT_TAG);
    }

    private void dispatchCreate(ActivityInitializationListener listener) {
        if (listener != null) {
            listener.onCreate();
        }

    }

    private void dispatchStart(ActivityInitializationListener listener) {
        if (listener != null) {
            listener.onStart();
        }

    }

    private void dispatchResume(ActivityInitializationListener listener) {
        if (listener != null) {
            listener.onResume();
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener hears of each step before the activity's own lifecycle observers do.
        this.dispatchCreate(this.mProcessListener);
        this.dispatch(Lifecycle.Event.ON_CREATE);
    }

    public void onStart() {
        super.onStart();
        this.dispatchStart(this.mProcessListener);
        this.dispatch(Lifecycle.Event.ON_START);
    }

    public void onResume() {
        super.onResume();
        this.dispatchResume(this.mProcessListener);
        this.dispatch(Lifecycle.Event.ON_RESUME);
    }

    public void onPause() {
        super.onPause();
        this.dispatch(Lifecycle.Event.ON_PAUSE);
    }

    public void onStop() {
        super.onStop();
        this.dispatch(Lifecycle.Event.ON_STOP);
    }

    public void onDestroy() {
        super.onDestroy();
        this.dispatch(Lifecycle.Event.ON_DESTROY);
        // Dropped after the last event, so the destroyed fragment no longer holds the listener.
        this.mProcessListener = null;
    }

    private void dispatch(Lifecycle.Event event) {
        Activity activity = this.getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
        } else if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            // A LifecycleOwner whose lifecycle is not a registry cannot take events and is
            // skipped, as is an activity that is neither kind.
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }

    }

    void setProcessListener(ActivityInitializationListener listener) {
        this.mProcessListener = listener;
    }

    /**
     * Has no pause, stop or destroy counterparts; those events reach only the activity's
     * lifecycle.
     */
    interface ActivityInitializationListener {
        void onCreate();

        void onStart();

        void onResume();
    }
}
