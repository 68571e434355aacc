/*
 * Declares an empty controller with no members and no BaseController parent.
 */
package com.welrovo.qfamily.Controller;

public class LoginSystemController {

}
