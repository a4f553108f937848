/*
 * Stand-in for the UserList model of vimeo-networking that the Gson adapters in
 * com.vimeo.stag.generated serve (no registry serves that library): a plain class, since nothing
 * in the app names a field of it.
 */
package com.vimeo.networking.model;

public class UserList {
}
