/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.vallator.ndp.common.models;

public class UserActionDetails {

}
