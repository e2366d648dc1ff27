/*
 * Runs SlowTasks on real worker threads of a TaskQueue and a DownloadQueue, each with one worker,
 * and reads afterwards what each task recorded and its final state. A 300 ms wait limit against a
 * 3 s task makes the timeout fire while one task runs and another still waits; the second test
 * checks that a throwing task does not stop the queue from running the next one.
 */
package com.dravilia.model.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task and download queues: on a timeout a waiting task leaves the queue and a running one has its worker interrupted; a task that throws leaves the queue served. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

	/**
	 * Records its run, its finish after 3 seconds, and each response code, so a test can tell a
	 * cut-short run from a finished one.
	 */
	static class SlowTask extends TaskObject {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void runTask() throws InterruptedException {
			events.add("run");
			Thread.sleep(3000);
			events.add("finished");
		}

		@Override
		public void cancelTask() {
		}

		@Override
		public void taskResponse(int responseCode) {
			events.add("response " + responseCode);
		}
	}

	@Test
	public void timeoutCancelsWaitingAndInterruptsRunningTask() throws Exception {
		// One worker, so the second task added waits in the queue while the first runs.
		TaskQueue queue = new TaskQueue(1);
		SlowTask running = new SlowTask();
		SlowTask waiting = new SlowTask();
		running.setMaxWaitTime(300);
		waiting.setMaxWaitTime(300);
		queue.addTask(running);
		queue.addTask(waiting);
		DownloadQueue downloads = new DownloadQueue(1);
		SlowTask download = new SlowTask();
		download.setMaxWaitTime(300);
		downloads.addTask(download);
		// One second is well past the 300 ms limits and well short of the 3-second run.
		Thread.sleep(1000);

		assertTrue(running.events.toString(), running.events.contains("run"));
		assertTrue(running.events.contains("response " + TaskObject.TASK_RESPONSE_TIMEOUT_RUNNING));
		assertTrue(!running.events.contains("finished"));
		assertEquals(TaskObject.TASK_STATE_CANCELRUNNING, running.getTaskState());

		// The waiting task never ran; its only event is the on-run timeout response.
		assertEquals("[response " + TaskObject.TASK_RESPONSE_TIMEOUT_ONRUN + "]", waiting.events.toString());
		assertEquals(TaskObject.TASK_STATE_CANCEL, waiting.getTaskState());
		// the download queue's worker is interrupted too
		assertEquals(TaskObject.TASK_STATE_CANCELRUNNING, download.getTaskState());
	}

	@Test
	public void taskThatThrowsLeavesTheQueueServed() throws Exception {
		TaskQueue queue = new TaskQueue(1);
		SlowTask failing = new SlowTask() {
			@Override
			public void runTask() {
				events.add("run");
				throw new IllegalStateException("no handler");
			}
		};
		SlowTask next = new SlowTask();
		// 5 seconds leaves room for the full 3-second run.
		next.setMaxWaitTime(5000);
		queue.addTask(failing);
		Thread.sleep(500);
		queue.addTask(next);
		// Four seconds cover the 3-second run and its success response.
		Thread.sleep(4000);

		assertEquals("[run]", failing.events.toString());
		assertEquals("[run, finished, response " + TaskObject.TASK_RESPONSE_SUCCESS + "]", next.events.toString());
	}
}
