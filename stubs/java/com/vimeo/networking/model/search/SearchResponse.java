/*
 * Stand-in for the SearchResponse model of the networking library that the Gson adapters in
 * com.valrebex.stag.generated serve (no registry serves that library): a plain class, since nothing
 * in the app names a field of it.
 */
package com.vimeo.networking.model.search;

public class SearchResponse {
}
