/*
 * Teacher profile: a UserHelloLingo with no added fields or behaviour.
 */
package vn.lanvetra.hellolingo.models;

import java.io.Serializable;

public class Teacher extends UserHelloLingo implements Serializable {
}
