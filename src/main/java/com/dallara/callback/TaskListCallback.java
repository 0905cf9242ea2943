package com.dallara.callback;

import com.sylavex.cooperativestorelib.main.entity.TaskEntity;

import java.util.List;

/**
 * Receives each page of the task list, with the task's config.
 */
public interface TaskListCallback {
    void onProvideTaskList(String config, List<TaskEntity> entities);
}
