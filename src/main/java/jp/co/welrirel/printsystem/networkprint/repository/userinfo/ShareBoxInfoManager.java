package jp.co.welrirel.printsystem.networkprint.repository.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.model.ShareBoxInfo;

/**
 * ShareBoxInfoManager class.<br>
 * <p>Management for selected showBox infomation.<br>
 */
public class ShareBoxInfoManager {

    /** SPNAME_SHAREBOX_INFO **/
    private static final String SPNAME_SHAREBOX_INFO = "ShareboxInfo";

    /** SPKEY_SHAREBOX_LIST **/
    private static final String SPKEY_SHAREBOX_LIST = "shareBoxList";

    /** SHARE_BOX_DELIMITER **/
    private static final String SHARE_BOX_DELIMITER = ",";

    /** SPKEY_SHAREBOX_SHOW_CURRENT **/
    private static final String SPKEY_SHAREBOX_SHOW_CURRENT = "currentBox";

    /** SHAREBOX_SHOW_MYBOX_KEY **/
    public static final String SHAREBOX_SHOW_MYBOX_KEY = "MyBox";

    /** SHAREBOX_SHOW_MYBOX **/
    private static final String SHAREBOX_SHOW_MYBOX = "000MyBox,MyBox";

    /** SharedPreferences of ShareboxInfo **/
    private static SharedPreferences shareboxInfoPreferences;

    /** Context **/
    private static Context context;

    /**
     * Set Context.
     * @param contextValue Context.
     */
    public static void setNewInstance(Context contextValue) {
        context = contextValue;
    }

    /**
     * get info SharedPreferences.
     * @return ShareboxInfo SharedPreferences
     */
    private static SharedPreferences getPreferences() {
        if (shareboxInfoPreferences == null) {
            shareboxInfoPreferences = context.getSharedPreferences(SPNAME_SHAREBOX_INFO, Context.MODE_PRIVATE);
        }

        return shareboxInfoPreferences;
    }

    /**
     * get Editor of info SharedPreferences.
     * @return Editor of ShareboxInfo SharedPreferences
     */
    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * save ShareBoxList.
     * The following data is saved by SharedPreferences.
     * (3-digit order number)(ShareBox key),(ShareBox name)
     * example) 000MyBox,MyBox
     * example) 001a0b1c2d3e4f5g,aaaaabbbbb
     * @param shareboxList shareBox list.
     */
    public static void saveShareBoxList(ArrayList<ShareBoxInfo> shareboxList) {

        // A null or empty list wipes the whole file, including the current selection.
        if (shareboxList == null || shareboxList.isEmpty()) {
            clearShareBoxInfo();
            return;
        }

        SharedPreferences.Editor editor = getEditor();

        //Adds MyBox to the beginning. MyBox is added at the beginning of the list by default.
        Set<String> shareboxSet = new TreeSet<>();
        // A TreeSet sorts strings lexicographically, so the three-digit prefix sets the order.
        // "000MyBox,MyBox" sorts before "001...", which sorts before "002...".
        shareboxSet.add(SHAREBOX_SHOW_MYBOX);
        int count = 1;
        for (ShareBoxInfo mShareboxInfo : shareboxList) {
            // "%03d" pads the position: 1 becomes "001", 42 becomes "042". The list must stay
            // below 1000 boxes, because a four-digit prefix breaks the sort and devideShareBoxHash
            // strips exactly three characters.
            shareboxSet.add((String.format("%03d", count) + joinSharebBoxHash(mShareboxInfo)));
            count++;
        }
        // A string set keeps no order on disk, so readers that need the order must sort it again.
        editor.putStringSet(SPKEY_SHAREBOX_LIST, shareboxSet);
        editor.apply();
    }

    /**
     * get ShareBoxList.
     * @return shareBox list sorted by order number.
     */
    public static ArrayList<ShareBoxInfo> getShareBoxList() {
        ArrayList<ShareBoxInfo> shareboxInfoList = new ArrayList<>();

        try {
            // Copying into a TreeSet restores the prefix order. A missing list makes the
            // constructor throw NullPointerException, and the catch then returns an empty list. A
            // malformed entry ends the loop and keeps the entries read so far.
            Set<String> shareBoxHashSet = new TreeSet<>(getPreferences().getStringSet(SPKEY_SHAREBOX_LIST, null));
            if (!shareBoxHashSet.isEmpty()) {
                for (String shareboxHash : shareBoxHashSet) {
                    shareboxInfoList.add(devideShareBoxHash(shareboxHash));
                }
            }
        } catch (Exception e) {
        }
        return shareboxInfoList;
    }

    /**
     * update selected ShareBoxKey.
     * @param shareboxKey selected ShareBox key
     */
    public static void updateShowBoxInfo(String shareboxKey) {
        SharedPreferences.Editor editor = getEditor();

        editor.remove(SPKEY_SHAREBOX_SHOW_CURRENT);
        editor.putString(SPKEY_SHAREBOX_SHOW_CURRENT, shareboxKey);
        editor.apply();
    }

    /**
     * When deleting a share box, check whether the selected key is registered in the list.
     * If the specified key is not registered, update it as a MyBox.
     */
    public static void checkSelectedKeyExist() {
        // The saved list always contains MyBox, so a MyBox selection always passes this check.
        ArrayList<ShareBoxInfo> shareBoxList = ShareBoxInfoManager.getShareBoxList();
        ShareBoxInfo currentShareBox = getShowBoxInfo();
        boolean existBox = false;
        for (ShareBoxInfo shareBox : shareBoxList) {
            if (shareBox.getKey().equals(currentShareBox.getKey())) {
                existBox = true;
                break;
            }
        }
        if (!existBox) {
            updateShowBoxInfo(SHAREBOX_SHOW_MYBOX_KEY);
        }
    }

    /**
     * get selected ShareBox Info.
     * @return selected ShareBoxInfo
     */
    public static ShareBoxInfo getShowBoxInfo() {

        // The default is the whole entry string, not the bare key. No parsed key equals it, so an
        // unset selection falls through to MyBox below.
        String currentShareboxkey = getPreferences().getString(SPKEY_SHAREBOX_SHOW_CURRENT, SHAREBOX_SHOW_MYBOX);

        Set<String> shareBoxHashSet = getPreferences().getStringSet(SPKEY_SHAREBOX_LIST, null);

        if (shareBoxHashSet != null) {
            Iterator<String> iterator = shareBoxHashSet.iterator();

            while (iterator.hasNext()) {
                // Only the key is compared, so this search does not need the unsorted set to be
                // ordered.
                ShareBoxInfo shareboxInfoFromSP = devideShareBoxHash(iterator.next());
                if (shareboxInfoFromSP.getKey().equals(currentShareboxkey)) {
                    return shareboxInfoFromSP;
                }
            }
        }
        // Used when nothing is selected, the selected key is not in the list, or no list is
        // stored.
        return devideShareBoxHash(SHAREBOX_SHOW_MYBOX);
    }

    /**
     * get selected ShareBox Key.
     * @return selected ShareBox Key
     */
    public static String getShowBoxKey() {
        // The default here is the bare key "MyBox", unlike the default in getShowBoxInfo.
        String currentShareboxkey = getPreferences().getString(SPKEY_SHAREBOX_SHOW_CURRENT, SHAREBOX_SHOW_MYBOX_KEY);
        return currentShareboxkey;
    }

    public static String getShowBoxKeyForRequest() {
        // MyBox is sent as an empty string; any other key is sent unchanged.
        return SHAREBOX_SHOW_MYBOX_KEY.equals(getShowBoxKey()) ? "" : getShowBoxKey();
    }

    /**
     * Clear ShareBoxInfo.
     */
    public static void clearShareBoxInfo() {
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        editor.apply();
    }

    /**
     * Is ShareBox user.
     * @return true/false
     */
    public static boolean isShareBoxUser() {
        Set<String> shareBoxHashSet = getPreferences().getStringSet(SPKEY_SHAREBOX_LIST, null);
        // Only a non-empty save writes this set, so true means at least one box besides MyBox was
        // saved.
        return (shareBoxHashSet != null && !shareBoxHashSet.isEmpty());
    }

    /**
     * Is select box on my box.
     * @return true/false
     */
    public static boolean isUploadedInMybox() {
        ShareBoxInfo showBoxInfo = getShowBoxInfo();
        return (showBoxInfo.getKey().equals(SHAREBOX_SHOW_MYBOX_KEY));
    }

    /**
     * devide ShareboxHash.
     * @param shareboxHash shareboxHash.
     * @return ShareBoxInfo.
     */
    private static ShareBoxInfo devideShareBoxHash(String shareboxHash) {
        ShareBoxInfo shareBoxInfo = new ShareBoxInfo();

        // A null entry yields an info with no key or name set.
        if (shareboxHash == null) {
            return shareBoxInfo;
        }

        // Entry layout is three prefix characters, then the key, the first comma and the name. For
        // example, "003k9,Team A" gives key "k9" and name "Team A". A key must not contain a
        // comma, while a name may. An entry without a comma makes substring throw.
        int separateIndex = shareboxHash.indexOf(SHARE_BOX_DELIMITER);
        shareBoxInfo.setKey(shareboxHash.substring(3, separateIndex));
        if (SHAREBOX_SHOW_MYBOX_KEY.equals(shareBoxInfo.getKey())) {
            // The MyBox name comes from a string resource, so the stored name is ignored. This
            // needs context to be set.
            shareBoxInfo.setName(context.getString(R.string.sharebox_label_default_mybox));
        } else {
            shareBoxInfo.setName(shareboxHash.substring(separateIndex + SHARE_BOX_DELIMITER.length()));
        }
        return shareBoxInfo;
    }

    /**
     * get MyBox info.
     * @return MyBox info
     */
    public static ShareBoxInfo getMyBoxInfo() {
        return devideShareBoxHash(SHAREBOX_SHOW_MYBOX);
    }

    /**
     * Join the hash of ShareBox.
     * @param shareBoxInfo ShareBox info
     * @return shareBoxHash
     */
    public static String joinSharebBoxHash(ShareBoxInfo shareBoxInfo) {
        // Produces the entry without its order prefix; saveShareBoxList adds the prefix.
        return String.format("%s%s%s", shareBoxInfo.getKey(), SHARE_BOX_DELIMITER, shareBoxInfo.getName());
    }

    /**
     * private constructors.
     */
    private ShareBoxInfoManager() {
        throw new IllegalAccessError();
    }
}
