/*
 * Base class that gives subclasses a lazily created Handler on the main looper, used to post
 * Runnables and send messages. Each message it dispatches, including those that carry a posted
 * Runnable, goes to OnHandlerMessage before normal handling.
 */
package com.games.gp.sdks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class HandlerAble {
    private Handler mHandler;
    protected abstract void OnHandlerMessage(Message msg);
    private Handler GetHandler()
    {
        if(mHandler==null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message message) {
                    // The hook runs before super.dispatchMessage, so it sees each message,
                    // including Runnable messages, before their callback or handleMessage runs.
                    OnHandlerMessage(message);
                    super.dispatchMessage(message);
                }
            };
        }
        return  mHandler;
    }
    protected void runMain(Runnable r)
    {
        GetHandler().post(r);
    }
    protected void SendEmptyMessage(int what)
    {
        GetHandler().sendEmptyMessage(what);
    }
    protected void SendMessage(Message m)
    {
        GetHandler().sendMessage(m);
    }
}
