// Stand-in for update-app (com.vector.update_app.listener): receives exceptions thrown while
// checking for, showing or installing an update.
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
