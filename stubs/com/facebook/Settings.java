/* Stand-in for the Facebook Android SDK (sign-in service): its logging settings. */
package com.facebook;

import java.util.EnumSet;

public final class Settings {
    private static final EnumSet<LoggingBehavior> _behaviors = EnumSet.noneOf(LoggingBehavior.class);

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        _behaviors.add(behavior);
    }
}
