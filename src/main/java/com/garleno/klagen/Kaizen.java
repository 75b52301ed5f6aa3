/*
 * Holds three point values, for advisor, facilitator and performance manager, set once through the
 * constructor and only read afterwards; the no-argument constructor leaves all three at 0.
 */
package com.garleno.klagen;

public class Kaizen {
    private int point_advisor;
    private int point_facilitator;
    private int point_performance_manager;

    public Kaizen() {
    }

    public Kaizen(int point_advisor, int point_facilitator, int point_performance_manager) {
        this.point_advisor = point_advisor;
        this.point_facilitator = point_facilitator;
        this.point_performance_manager = point_performance_manager;
    }

    public int getPoint_advisor() {
        return point_advisor;
    }

    public int getPoint_facilitator() {
        return point_facilitator;
    }

    public int getPoint_performance_manager() {
        return point_performance_manager;
    }
}
