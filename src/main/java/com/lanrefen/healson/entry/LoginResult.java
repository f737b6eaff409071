/*
 * Login response type; it adds no members to BaseResult.
 */
package com.lanrefen.healson.entry;

public class LoginResult extends BaseResult {
}
