package com.dramenex.shoppingapp;

import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: the shop server stand-in on a free loopback port, the app launched in
 * Robolectric from its manifest, then one command a line from the file named by the system
 * property "commands" or from standard input: show, tap <text or id name>, type <id name> <text>,
 * back, wait <seconds>, push <json>, quit. After each it prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        String file = System.getProperty("commands");
        try (BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file))) {
            app.launch();
            System.out.print(app.screen());
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                String[] parts = line.split(" ", 2);
                String arg = parts.length > 1 ? parts[1] : "";
                try {
                    switch (parts[0]) {
                        case "show": break;
                        case "tap": app.tap(arg); break;
                        case "type": app.type(arg.split(" ", 2)[0], arg.contains(" ") ? arg.split(" ", 2)[1] : ""); break;
                        case "back": app.back(); break;
                        case "wait": app.waitFor(Double.parseDouble(arg)); break;
                        case "push": OneSignal.deliverNotification(new JSONObject(arg)); app.settle(); break;
                        default: System.out.println("unknown command: " + parts[0]);
                    }
                } catch (AssertionError | RuntimeException e) {
                    System.out.println("! " + e.getMessage().split("\n")[0]);
                }
                System.out.print(app.screen());
            }
        } finally {
            app.stop();
        }
    }
}
