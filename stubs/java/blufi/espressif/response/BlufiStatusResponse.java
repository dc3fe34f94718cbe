package blufi.espressif.response;

/** Stand-in for the BluFi library's BlufiStatusResponse (the library is not served); the code only names the type. */
public class BlufiStatusResponse {
}
