/*
 * Checks strings against regular expressions: a caller-supplied pattern, email and mobile-number
 * shapes, and a boolean text flag. Each check compiles its pattern on every call and uses
 * matches(), so the whole input must fit.
 */
package com.java.common.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckService {

    public boolean RegexName(String name, String regex) {
        // Case-insensitive and Unicode-aware; an invalid regex throws PatternSyntaxException here.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE
                | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    public boolean checkEmail(String email) {
        if (null == email || "".equals(email))
            return false;
        Pattern p = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public boolean checkPhone(String phone) {
        if (null == phone || "".equals(phone))
            return false;
        // Exactly eleven digits with a leading 1: "12345678901" passes, while "+8612345678901" and
        // "1234567890" fail.
        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public boolean checkStringBoolean(String stringBoolean) {
        // Null and any text other than true in any letter case give false.
        return "true".equalsIgnoreCase(stringBoolean);
    }

}
