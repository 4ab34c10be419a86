package app.notification;

import com.dalravo.batterymonitorpro.service.BatteryService;

/**
 * The service's loop: once a second it reads the battery and renews the notification, until stop
 * and exit clears BatteryService.threadRunning. Then it stops the service.
 */
public class NotificationTask implements Runnable {

    public final BatteryService service;

    public NotificationTask(BatteryService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Checked once per pass, so a stop takes effect within about a second.
        while (BatteryService.threadRunning) {
            service.updateBatteryStats();
            BatteryService.updateNotification(service);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt also ends the loop, and the service is still stopped.
                break;
            }
        }
        // Passing true also removes the notification.
        service.stopForeground(true);
        service.stopSelf();
    }
}
