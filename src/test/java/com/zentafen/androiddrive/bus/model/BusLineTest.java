package com.zentafen.androiddrive.bus.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/** The bus line list as the server sends it. */
public class BusLineTest {

    @Test
    public void parsesLinesWithTheirStationsAndDefaults() throws Exception {
        JSONArray lines = new JSONArray("[{\"line_id\":7,\"line_name\":\"A\",\"price\":12.5,"
                + "\"station\":[{\"number\":1,\"name\":\"East\",\"location\":\"East gate\",\"type\":1,\"latitude\":31.2,\"longitude\":121.4}]},"
                + "{\"line_id\":8}]");
        List<BusLine> parsed = BusLine.parseList(lines);
        assertEquals(2, parsed.size());
        assertEquals(7, parsed.get(0).getLineId());
        assertEquals(12.5, parsed.get(0).getPrice(), 0);
        assertEquals(1, parsed.get(0).getStations().size());
        assertEquals("East gate", parsed.get(0).getStations().get(0).getLocation());
        assertEquals("", parsed.get(1).getLineName());
        assertTrue(parsed.get(1).getStations().isEmpty());
        assertTrue(BusLine.parseList(null).isEmpty());
    }
}
