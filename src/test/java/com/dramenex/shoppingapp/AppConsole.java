/*
 * Reads commands one per line, splits each into a verb and its argument, and hands it to one
 * AppDriver; a failed command is printed and the loop goes on. The driver is made before the input
 * opens, launched once, and its server is stopped in the finally block.
 */
package com.dramenex.shoppingapp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: the shop server stand-in on a free loopback port, the app launched in
 * Robolectric from its manifest, then one command a line from the file named by the system
 * property "commands" or from standard input (the README lists them). After each it prints what
 * is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        String file = System.getProperty("commands");
        // Standard input is read only when the property is unset.
        try (BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file))) {
            app.launch();
            System.out.print(app.screen());
            String line;
            // Input ends at its last line or at a line that trims to "quit".
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                // Example: "type login_email_edittext a b" gives verb "type", first
                // "login_email_edittext", rest "a b", last "b"; with no space in arg, rest is
                // empty and last is all of arg.
                String[] parts = line.split(" ", 2);
                String arg = parts.length > 1 ? parts[1] : "";
                String first = arg.split(" ", 2)[0];
                String rest = arg.contains(" ") ? arg.split(" ", 2)[1] : "";
                String last = arg.substring(arg.lastIndexOf(' ') + 1);
                try {
                    switch (parts[0]) {
                        case "show": break;
                        case "tap": app.tap(arg); break;
                        case "hold": app.hold(arg); break;
                        case "type": app.type(first, rest); break;
                        case "enter": app.enter(arg); break;
                        // Scrolls down unless the rest is exactly "up".
                        case "scroll": app.scroll(first, rest.equals("up")); break;
                        // The target is all before the last word: "swipe Apple pie left" swipes
                        // "Apple pie" leftward; with a single word the target is empty.
                        case "swipe": app.swipe(arg.substring(0, Math.max(0, arg.lastIndexOf(' '))), last.equals("left")); break;
                        case "back": app.back(); break;
                        // A bad number throws NumberFormatException, which the catch below
                        // reports.
                        case "wait": app.waitFor(Double.parseDouble(arg)); break;
                        case "push": app.push(arg); break;
                        case "open": app.openNotification(arg); break;
                        case "link": app.link(arg); break;
                        case "launch": app.launch(); break;
                        case "allow": app.answerPermission(true); break;
                        case "deny": app.answerPermission(false); break;
                        case "form": app.form(arg); break;
                        case "device": app.lockDevice(); break;
                        case "finger": app.finger(); break;
                        case "unlock": app.unlock(); break;
                        default: System.out.println("unknown command: " + parts[0]);
                    }
                } catch (AssertionError | RuntimeException e) {
                    // Only the first line is printed, since a driver's message can carry the whole
                    // screen after a newline; a null message prints "null".
                    System.out.println("! " + String.valueOf(e.getMessage()).split("\n")[0]);
                }
                // The screen is printed even after a failed command.
                System.out.print(app.screen());
            }
        } finally {
            // Runs even when launching or reading throws, so the server is stopped.
            app.stop();
        }
    }
}
