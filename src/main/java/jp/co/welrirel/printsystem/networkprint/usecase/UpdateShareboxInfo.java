/*
 * Runs UpdateShareBoxListExecution.updateShareBoxList on an AsyncTask background thread, then
 * reports to the registered callback on the main thread.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.os.AsyncTask;

import jp.co.welrirel.printsystem.networkprint.usecase.communication.UpdateShareBoxListExecution;

public class UpdateShareboxInfo extends AsyncTask<Integer, Integer, Integer>{

    public static class UpdateShareboxInfoCallback
    {
        public void callBack(int result){ };
    }

    private UpdateShareboxInfoCallback callBack;

    @Override
    protected Integer doInBackground(Integer... params) {

        //共有BOXリスト取得処理
        UpdateShareBoxListExecution updateTask = new UpdateShareBoxListExecution();

        updateTask.updateShareBoxList();

        // The result is always 0, whatever the update did, so callers cannot use it to detect
        // failure.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // There is no null check here, so setCallback must be called before the task finishes.
        callBack.callBack(result);
    }

    public void setCallback(UpdateShareboxInfoCallback callback){

        callBack = callback;
    }

    public UpdateShareboxInfoCallback getCallback(){

        return callBack;
    }
}
