/*
 * Wraps an interval expression made of a count followed by a unit letter, built by the static
 * factories or supplied raw. The letter's case matters: minutes(5) gives "5m" while months(5)
 * gives "5M".
 */
package com.lorsabex.data.common.search;

public class GroupMode {
    private String expression;

    /**
     * The number is written as it is, with no range check, so seconds(0) gives "0s" and
     * seconds(-1) gives "-1s".
     */
    public static GroupMode seconds(int sec) {
        return new GroupMode(sec + "s");
    }

    public static GroupMode minutes(int min) {
        return new GroupMode(min + "m");
    }

    public static GroupMode hours(int hours) {
        return new GroupMode(hours + "h");
    }

    public static GroupMode days(int days) {
        return new GroupMode(days + "d");
    }

    public static GroupMode weeks(int weeks) {
        return new GroupMode(weeks + "w");
    }

    public static GroupMode months(int months) {
        return new GroupMode(months + "M");
    }

    public static GroupMode years(int years) {
        return new GroupMode(years + "y");
    }

    /**
     * Leaves expression null until it is set.
     */
    public GroupMode() {

    }

    public GroupMode(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

}
