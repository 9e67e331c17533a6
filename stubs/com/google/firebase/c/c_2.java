// Stand-in for the Firebase dependency type that com.google.firebase.f.a_2 keeps; no registry serves
// it under this name. a_2 calls nothing on it.
package com.google.firebase.c;

public class c_2 {
}
