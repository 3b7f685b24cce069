/*
 * Resets the fragment back stack so that Mainmenu is the screen left underneath. Both methods act
 * on the given fragment's FragmentManager, and they rely on the back stack entry named
 * FragmentType.MAINMENU_FRAGMENT, which resetBackstacMainmenu creates and
 * resetBackstackOnlyMainmenu returns to.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;

/**
 * バックスタック処理クラス
 *
 */
public class FragmentBackstackManager {

	/**
	 * Mainmenuより上のバックスタックを削除
	 *
	 * @param fragment
	 *            元となるFragment
	 */
	public void resetBackstackOnlyMainmenu(Fragment fragment) {

		// Popping to the MAINMENU_FRAGMENT entry with flag 0 keeps that entry and removes every
		// entry above it.
		FragmentManager manager = fragment.getFragmentManager();
		// Mainmenuを残してバックスタック削除
		manager.popBackStack(FragmentType.MAINMENU_FRAGMENT.toString(),0);
	}

	/**
	 * バックスタック全て削除してMainmenuFragmentを積む
	 *
	 * @param fragment
	 *            元となるFragment
	 */
	public void resetBackstacMainmenu(Fragment fragment) {

		FragmentManager manager = fragment.getFragmentManager();
		// バックスタック全て削除
		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		Fragment nextFragment = new MainmenuFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_container, nextFragment);
		// This name is the one resetBackstackOnlyMainmenu pops back to.
		transaction.addToBackStack(FragmentType.MAINMENU_FRAGMENT.toString());
		transaction.commit();
	}
}
