/* Stand-in for Firebase's DatabaseError: the in-memory database never cancels a listener. */
package com.google.firebase.database;

public class DatabaseError {
}
