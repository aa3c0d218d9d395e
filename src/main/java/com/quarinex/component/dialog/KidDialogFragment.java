package com.quarinex.component.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class KidDialogFragment extends DialogFragment {

    public KidDialogFragment(){

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // the super call is expected to fail; the fragment is then added allowing state loss
        try {
            super.show((FragmentManager) null,tag);
        }catch (Exception e){
        }

        // Committing with state loss lets show() be called after onSaveInstanceState without
        // throwing. Such a dialog may not survive a restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this,tag);
        ft.commitAllowingStateLoss();
    }
}
