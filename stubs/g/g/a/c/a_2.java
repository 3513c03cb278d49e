package g.g.a.c;

/**
 * Stand-in for the reading SDK's read-request handle (the SDK is not served by any registry and
 * the app names it only by these short names): an opaque token between the calls of g.g.a.b.a_2.
 */
public class a_2 {
}
