package dgs.kiosks.sdk.data;

/** Class of an Event row; the value is what goes into the Class column. */
public enum EventClass {
    Info(1), Warning(2), Error(3), Alarm(4);

    private final int value;

    EventClass(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
