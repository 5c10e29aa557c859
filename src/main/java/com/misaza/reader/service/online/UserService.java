/*
 * Declares an empty public class in the online service package, with no fields or methods.
 */
package com.misaza.reader.service.online;

public class UserService {

}
