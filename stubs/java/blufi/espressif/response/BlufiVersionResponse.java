package blufi.espressif.response;

/** Stand-in for the BluFi library's BlufiVersionResponse (the library is not served); the code only names the type. */
public class BlufiVersionResponse {
}
