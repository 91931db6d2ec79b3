// Stand-in for onedb's paths: places the n-th element of a growing collection in a hierarchy, so a parent always exists before its children.
package one.common.extend;

public class OnePath {

    public interface WhenHierarchicalPathDetermined {
        void thenDo(String parentPath, String newElementName);
    }

    // n=5: root, "5"; n=42: root/4, "42"; n=427: root/4/42, "427"
    public static void getHierarchicalPathFromIncrementalNumber(int number, String rootUri,
            WhenHierarchicalPathDetermined callback) {
        String name = String.valueOf(number);
        StringBuilder parent = new StringBuilder(rootUri);
        for (int i = 1; i < name.length(); i++) {
            parent.append('/').append(name, 0, i);
        }
        callback.thenDo(parent.toString(), name);
    }
}
