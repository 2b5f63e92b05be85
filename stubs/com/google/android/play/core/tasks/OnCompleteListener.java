/* Stand-in for Play Core tasks (com.google.android.play.core.tasks): hears that a task has completed. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
