/*
 * Exercises stored accounts end to end against the local server. It logs in as hanako, adds taro
 * as an existing account, switches back to hanako by tapping her row in the account list, then
 * deletes taro by calling the list's swipe callback and confirming the dialog. Assertions read the
 * active and registered users straight from ActiveUserInfoManager and RegisteredUserInfoManager
 * rather than from the screen. openUserInformation leads from the main menu to the account
 * screens; row finds a list row by its mail address.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.view.account.add.exist.AddExistingAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.select.SelectAddAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountDataHolder;
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding an existing account, switching between stored accounts, deleting one by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /**
     * Goes from the main menu through the settings to the user information screen, waiting for
     * each fragment so the next click finds its view.
     */
    private void openUserInformation() {
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        app.click(R.id.rlUserInformation);
        app.waitFor(UserInformationFragment.class);
    }

    /**
     * Only rows attached to the RecyclerView are searched, so a row scrolled off screen is not
     * found. On failure the error carries the screen's texts to show what was listed instead.
     */
    private RecyclerView.ViewHolder row(RecyclerView list, String mail) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof AccountDataHolder && mail.equals(((AccountDataHolder) holder).getItem().getMailAddress())) {
                return holder;
            }
        }
        throw new AssertionError("no row for " + mail + ": " + app.texts());
    }

    @Test
    public void addExistingAccountThenSwitchAndDeleteBySwipe() throws Exception {
        app = new AppDriver();
        app.server.addAccount("hanako@example.com", "Secret123");
        app.server.addAccount("taro@example.com", "Taro1234");
        app.logIn("hanako@example.com", "Secret123");

        // add an existing account from the user information's "add account"
        openUserInformation();
        app.click(R.id.rlAddAccount);
        app.waitFor(SelectAddAccountFragment.class);
        app.click(R.id.rlAddExistAccount);
        app.waitFor(AddExistingAccountFragment.class);
        app.type(R.id.etMailAddress, "taro@example.com");
        app.type(R.id.etPassword, "Taro1234");
        app.click(R.id.bAddExistAccount);
        // Adding the account leaves it active and returns to the main menu, with both accounts
        // stored.
        app.waitFor(MainmenuFragment.class);
        assertEquals("taro@example.com", ActiveUserInfoManager.getActiveUserInfo().getMailAddress());
        assertEquals(2, RegisteredUserInfoManager.getUserList().size());

        // switch back to hanako from the account list
        openUserInformation();
        app.click(R.id.rlSwitchAccount);
        app.waitFor(AccountListFragment.class);
        RecyclerView list = app.activity().findViewById(R.id.accountList);
        // run(300) gives the list time to lay out its rows before they are searched; the
        // half-second real sleep paces the tap as Dialogs.press does.
        app.run(300);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // performClick on the row's itemView stands for a tap on that account.
        row(list, "hanako@example.com").itemView.performClick();
        app.waitFor(MainmenuFragment.class);
        assertEquals("hanako@example.com", ActiveUserInfoManager.getActiveUserInfo().getMailAddress());

        // delete taro by swiping its row, after the confirmation
        openUserInformation();
        app.click(R.id.rlSwitchAccount);
        app.waitFor(AccountListFragment.class);
        // The account list is a new fragment, so its RecyclerView is looked up again rather than
        // reused from the switch step.
        list = app.activity().findViewById(R.id.accountList);
        app.run(300);
        // The swipe is delivered by reaching the list's ItemTouchHelper among its item decorations
        // and reading its private mCallback by reflection, rather than by simulating touch events.
        // If no helper is attached, swipe stays null.
        ItemTouchHelper.Callback swipe = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        // onSwiped with LEFT stands for a completed left swipe on taro's row; the app answers with
        // a confirmation dialog instead of deleting at once.
        swipe.onSwiped(row(list, "taro@example.com"), ItemTouchHelper.LEFT);
        app.run(300);
        assertTrue(Dialogs.texts(app).toString(),
                Dialogs.texts(app).contains(AppDriver.context().getString(R.string.alert_title_delete_account)));
        Dialogs.press(app, R.id.bOK);
        // After OK and half a second, only hanako remains stored.
        app.run(500);
        assertEquals(1, RegisteredUserInfoManager.getUserList().size());
        assertEquals("hanako@example.com", RegisteredUserInfoManager.getUserList().get(0).getMailAddress());
    }
}
