package com.alipay.apmobilesecuritysdk.task;

import java.util.LinkedList;

/** Queues tasks and starts a worker thread for them when none is running. */
public final class TaskQueue {
   private static TaskQueue instance = new TaskQueue();
   LinkedList tasks = new LinkedList();
   Thread thread = null;

   public static TaskQueue getInstance() {
      return instance;
   }

   /**
    * Synchronized so queuing a task and checking for a running worker happen together; a worker
    * starts only while thread is null.
    */
   public final synchronized void execute(Runnable task) {
      this.tasks.add(task);
      if(this.thread == null) {
         this.thread = new Thread(new TaskQueueWorker(this));
         this.thread.start();
      }

   }
}
