/*
 * Runs its own background thread, started in onCreate, which polls a static synchronized task list
 * once per second. Each pass takes the first CommonTask, posts a Message whose what is the task's
 * id to a handler created on the thread that built the service, and removes the task from the
 * list. newTask can add from any thread. onDestroy clears isrun, so the loop ends after its
 * current sleep.
 */
package com.dravilia.model.threadpool.task;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MainService extends Service implements Runnable
{


	public static List <CommonTask> allTask = Collections.synchronizedList(new ArrayList<CommonTask>());
	public static HashMap<Integer, BitmapDrawable> alluserIcon = new HashMap<Integer,  BitmapDrawable>();
	/**
	 * This is volatile so the polling thread sees the false written by onDestroy on another
	 * thread.
	 */
	public volatile boolean isrun = true;
	public MainService() {

	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message mess)
		{
			super.handleMessage(mess);
			switch (mess.what)
			{

			}



		}
	};

	@Override
    public void onCreate() {
		super.onCreate();
		Thread thread = new Thread(this);
		thread.start();

	}

	@Override
    public void onDestroy() {
    	isrun = false;
    	super.onDestroy();
    }

	@Override
    public IBinder onBind(Intent arg0) {
		return null;
	}
	public static void newTask(CommonTask task)
	{
		allTask.add(task);
	}

	public void doTask(CommonTask task)
	{
        Message mess = handler.obtainMessage();
        mess.what = task.getTaskId();
    	handler.sendMessage(mess);
		allTask.remove(task);
	}

	@Override
	public void run()
	{
		while(isrun)
		{
			if(allTask.size()>0)
			{
				CommonTask ct = allTask.get(0);
				doTask(ct);

			}
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
		}

	}

}
