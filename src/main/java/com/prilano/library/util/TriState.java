/*
 * Mutable three-valued flag holding TRUE, FALSE or UNDEFINED as ints. The factories and the
 * private constructor map any int other than 0 or 1 to UNDEFINED, so fromState(5) is UNDEFINED.
 * Setters change this instance and return it for chaining.
 */
package com.prilano.library.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TriState {
    /**
     * The annotation has no members and is kept only in source, so it marks int parameters without
     * limiting their values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}
    public static final int UNDEFINED = -1;
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    private int state;

    public static TriState asUndefined(){
        return new TriState(UNDEFINED);
    }

    public static TriState asFalse(){
        return new TriState(FALSE);
    }

    public static TriState asTrue(){
        return new TriState(TRUE);
    }

    public static TriState fromState(@State int state){
        return state == TRUE ? asTrue() : state == FALSE ? asFalse() : asUndefined();
    }

    private TriState(@State int state){
        switch (state){
            case FALSE: this.state = FALSE; break;
            case TRUE: this.state = TRUE; break;
            default: this.state = UNDEFINED; break;
        }
    }

    /**
     * Prefixes the name with "TriState :: ", as "TriState :: TRUE"; getStateName gives the bare
     * name.
     */
    @Override
    public String toString(){
        String stateStr = "UNDEFINED";
        if(isFalse()) stateStr = "FALSE";
        else if(isTrue()) stateStr = "TRUE";
        else if(isUndefined()) stateStr = "UNDEFINED";
        return "TriState :: " + stateStr;
    }

    public boolean isUndefined(){
        return this.state == UNDEFINED;
    }

    public TriState setUndefined(){
        this.state = UNDEFINED;
        return this;
    }

    public boolean isFalse(){
        return this.state == FALSE;
    }

    public TriState setFalse(){
        this.state = FALSE;
        return this;
    }

    public boolean isTrue(){
        return this.state == TRUE;
    }

    public TriState setTrue(){
        this.state = TRUE;
        return this;
    }

    @State
    public int getState(){
        return this.state;
    }

    public String getStateName(){
        String stateStr = "UNDEFINED";
        if(this.state == TRUE) stateStr = "TRUE";
        else if(this.state == FALSE) stateStr = "FALSE";
        else if(this.state == UNDEFINED) stateStr = "UNDEFINED";
        return stateStr;
    }
}
