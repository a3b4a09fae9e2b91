package com.lorsabex.data.crud;

import org.junit.Test;

public class SmokeTest {
    @Test
    public void starts() {
        ServiceContext.get();
    }
}
