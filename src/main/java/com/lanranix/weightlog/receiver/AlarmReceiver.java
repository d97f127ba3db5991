/*
 * Turns an alarm broadcast into a notification reminding the user to do another set of the named
 * exercise. Tapping the notification opens the exercise set screen over a rebuilt back stack made
 * of the root screen and the routine's detail screen, so Back walks up through them. The routine
 * and exercise ids are copied from the incoming intent's extras into the intents for those
 * screens.
 */
package com.lanranix.weightlog.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.ui.controller.exercise.set.ExerciseSetActivity;
import com.lanranix.weightlog.ui.controller.root.RootActivity;
import com.lanranix.weightlog.ui.controller.routine.detail.RoutineDetailActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String exerciseName = intent.getStringExtra(ExerciseSetActivity.EXTRA_EXERCISE_NAME);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.weight_notification)
                        .setContentTitle(exerciseName)
                        .setContentText("Time for another set");

        Intent rootIntent = new Intent(context, RootActivity.class);
        Intent routineDetailIntent = new Intent(context, RoutineDetailActivity.class);
        // A missing extra becomes 0 here and in the exercise set intent below.
        routineDetailIntent.putExtra(
                RoutineDetailActivity.EXTRA_ROUTINE_ID,
                intent.getLongExtra(ExerciseSetActivity.EXTRA_ROUTINE_ID, 0));
        Intent exerciseSetIntent = new Intent(context, ExerciseSetActivity.class);
        exerciseSetIntent.putExtra(
                ExerciseSetActivity.EXTRA_EXERCISE_ID,
                intent.getLongExtra(ExerciseSetActivity.EXTRA_EXERCISE_ID, 0));
        exerciseSetIntent.putExtra(
                ExerciseSetActivity.EXTRA_ROUTINE_ID,
                intent.getLongExtra(ExerciseSetActivity.EXTRA_ROUTINE_ID, 0));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Any parents declared for ExerciseSetActivity go in first, then the three intents in the
        // order root, routine detail, exercise set; Back unwinds them from exercise set to routine
        // detail to root.
        stackBuilder.addParentStack(ExerciseSetActivity.class);
        // Adds the Intents to the top of the stack
        stackBuilder.addNextIntent(rootIntent);
        stackBuilder.addNextIntent(routineDetailIntent);
        stackBuilder.addNextIntent(exerciseSetIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the newest ids on each alarm.
        builder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new alarm replaces the previous notification instead of adding
        // another one.
        int notificationId = 1738;
        notificationManager.notify(notificationId, builder.build());
    }
}
