/*
 * Checks the static helpers without a Spring context. It covers how JSONTools builds ResultJSON
 * objects and result strings, how it reads models and lists from strings or objects, and how
 * ClassTool reads private fields as strings.
 */
package com.norvatia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvatia.tools.model.common.LogFunction;
import com.norvatia.tools.model.common.Pages;
import com.norvatia.tools.model.common.ResultJSON;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * JSONTools、ExceptionTools、ClassTool 的规则
 */
class ToolsRulesTest {

    /**
     * Fixture with one field of each kind ClassTool must format, plus a null Integer.
     */
    static class Sample {
        private String name = "n";
        private Integer count = 3;
        private BigDecimal price = new BigDecimal("1.50");
        private Date time = new Date(0);
        private Integer empty;
    }

    @Test
    void toResultJSONSetsCodesMessagesAndData() {
        ResultJSON ok = JSONTools.toResultJSON(List.of("a"));
        assertEquals(0, ok.getCode());
        assertEquals("OK", ok.getMsg());
        // Success uses code 0 and message OK, with the data serialized to a JSON string rather
        // than kept as the list.
        assertEquals("[\"a\"]", ok.getData());

        ResultJSON business = JSONTools.toResultJSON(1, "表不存在");
        assertEquals(1, business.getCode());
        assertEquals("表不存在", business.getMsg());
        assertNull(business.getFullMsg());
        assertNull(business.getData());

        ResultJSON failed = JSONTools.toResultJSON(new IllegalStateException("坏了"));
        assertEquals(1, failed.getCode());
        assertEquals("坏了", failed.getMsg());
        // For exceptions, the full message holds the stack trace text: it starts with the
        // exception's toString and includes frames from this test.
        assertTrue(failed.getFullMsg().startsWith("java.lang.IllegalStateException: 坏了"));
        assertTrue(failed.getFullMsg().contains("at com.norvatia.tools.ToolsRulesTest"));
        // Frames from the JDK carry the module prefix java.base/, which the full message must
        // keep.
        NumberFormatException parsed = assertThrows(NumberFormatException.class, () -> Integer.parseInt("x"));
        assertTrue(JSONTools.toResultJSON(parsed).getFullMsg().contains("at java.base/java.lang.Integer.parseInt"));

        // The result string lists fields in alphabetical order, with an explicit null data and an
        // empty fullMsg.
        assertEquals("{\"code\":101,\"data\":null,\"fullMsg\":\"\",\"msg\":\"Token过期！\"}", JSONTools.toResultString(101, "Token过期！"));
        Map<String, Object> dated = new HashMap<>();
        dated.put("time", new Date(0));
        // The second argument is a date pattern. With yyyy the epoch renders as a year starting
        // with 19: 1969 or 1970, depending on time zone.
        assertTrue(JSONTools.toResultString(dated, "yyyy").contains("\"time\":\"19"));
    }

    @Test
    void toModelAndToListReadStringsAndObjects() {
        LogFunction fromString = JSONTools.toModel("{\"className\":\"A.b\",\"duration\":5}", LogFunction.class);
        assertEquals("A.b", fromString.getClassName());
        assertEquals(5, fromString.getDuration());
        Map<String, Object> map = new HashMap<>();
        map.put("className", "C.d");
        assertEquals("C.d", JSONTools.toModel(map, LogFunction.class).getClassName());

        assertEquals(List.of(1, 2), JSONTools.toList("[1,2]", Integer.class));
        List<LogFunction> list = JSONTools.toList(List.of(map), LogFunction.class);
        assertEquals("C.d", list.get(0).getClassName());
        // The map has no duration, so the primitive long stays 0.
        assertEquals(0, list.get(0).getDuration());

        Pages page = JSONTools.toPage(42, list);
        assertEquals(42, page.getTotal());
        assertEquals(list, page.getObject());
    }

    @Test
    void classToolReadsFieldsAsStrings() {
        Sample sample = new Sample();
        assertEquals("n", ClassTool.getFieldValueByFieldName("name", sample));
        assertEquals("3", ClassTool.getFieldValueByFieldName("count", sample));
        // BigDecimal keeps its scale, giving 1.50 rather than 1.5.
        assertEquals("1.50", ClassTool.getFieldValueByFieldName("price", sample));
        // Dates are formatted with the pattern yyyy-MM-dd HH:mm:ss.
        assertEquals(DateTools.DateToStr(new Date(0), "yyyy-MM-dd HH:mm:ss"), ClassTool.getFieldValueByFieldName("time", sample));
        // An unknown field name and a null value both give null.
        assertNull(ClassTool.getFieldValueByFieldName("missing", sample));
        assertNull(ClassTool.getFieldValueByFieldName("empty", sample));
    }
}
