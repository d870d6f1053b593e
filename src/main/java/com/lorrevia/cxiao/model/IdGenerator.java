/*
 * Produces fresh identifiers as the text form of a random UUID.
 */
package com.lorrevia.cxiao.model;

import java.util.UUID;

/**
 * ID生成器<br>
 * 目前用UUID实现
 */
public class IdGenerator {
    public static String newUuid() {
        return UUID.randomUUID().toString();
    }
}
