package com.alipay.apmobilesecuritysdk.task;

/** Runs the queue's tasks one by one, in order; clears the queue's thread when it runs dry. */
final class TaskQueueWorker implements Runnable {
   private final TaskQueue queue;

   TaskQueueWorker(TaskQueue queue) {
      this.queue = queue;
   }

   public final void run() {
      while(true) {
         Runnable task;
         synchronized(this.queue) {
            task = (Runnable)this.queue.tasks.poll();
            if(task == null) {
               this.queue.thread = null;
               return;
            }
         }

         // The task runs outside the lock, so new tasks can be queued while one is working.
         task.run();
      }
   }
}
