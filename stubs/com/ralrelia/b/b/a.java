package com.ralrelia.b.b;

/** Stand-in for the door-access SDK's beacon-info base class (not served). */
public class a {
}
