/*
 * Shows a list dialog of file actions for a BaseFragment and hands the tapped action back to it.
 * show registers the caller as the dialog's target fragment. When the dialog is built, it pulls a
 * Pair from that target through provideTargetData and lists the titles of the Action values in the
 * pair's second element. On a tap it passes the matching Action to receiveTargetData.
 */
package com.melrevo.lucidapp.module.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;

import com.common.base.BaseFragment;
import com.melrevo.lucidapp.module.core.file.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class MenuUtils {


    public static void show(BaseFragment fragment) {
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setTargetFragment(fragment, 1);
        menuFragment.show(fragment.getFragmentManager(), "menu");
    }

    public enum Action {
        DELETE("Delete"),
        SAVE_TO_ALBUM("Save to Album"),
        SAVE_TO_GEARVR("Save to GearVr"),
        SHARE_LINK("Share Link"),
        CANCEL("Cancel");

        private final String mTitle;

        Action(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public static class MenuFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final BaseFragment targetFragment = (BaseFragment) getTargetFragment();
            // The target must supply a Pair whose second element is a List of Action; the cast is
            // unchecked, and the FileInfo in first is not read here.
            Pair<FileInfo, List<Action>> data = (Pair) targetFragment.provideTargetData();
            final List<Action> actionList = data.second;
            List<String> menuItems = new ArrayList<>();

            // Titles keep the list's order, so the click index which maps straight back to the
            // Action at that position.
            for (Action action : actionList) {
                menuItems.add(action.getTitle());
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setItems(menuItems.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Action action = actionList.get(which);
                            targetFragment.receiveTargetData(action);
                        }
                    });
            return builder.create();
        }
    }

}
