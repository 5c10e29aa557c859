package com.misaza.reader.service.online;

/**
 * 互动。
 */
public class InteractiveService {

}
