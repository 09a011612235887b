// Minimal "jetifier": rewrites android.support.* type references in already-unpacked
// library classes to their AndroidX names (what Gradle's android.enableJetifier does).
// Run as a single-file program: java -cp <asm + asm-commons> Jetify.java <class files...>
import java.nio.file.*;
import java.util.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

@SuppressWarnings("deprecation")
public class Jetify {
  /**
   * Pairs of old and new prefix as internal names with slashes. map() takes the first pair whose
   * old prefix starts the name, so each narrow entry must stay above the broader one it overlaps,
   * such as RecyclerView above v7/widget and the Fragment entries above v4/app.
   */
  static final String[][] PREFIXES = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/v7/app/", "androidx/appcompat/app/"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},   // Fragment, FragmentActivity, FragmentManager...
    {"android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment"},
    {"android/support/v4/app/ListFragment", "androidx/fragment/app/ListFragment"},
    {"android/support/v4/app/", "androidx/core/app/"},
    {"android/support/v4/content/", "androidx/core/content/"},
    {"android/support/v4/view/", "androidx/core/view/"},
  };
  public static void main(String[] args) throws Exception {
    Remapper r = new Remapper() {
      @Override public String map(String name) {
        // Keeps the rest of the name after the prefix:
        // android/support/v7/widget/RecyclerView$Adapter becomes
        // androidx/recyclerview/widget/RecyclerView$Adapter, and unmatched names come back
        // unchanged.
        for (String[] p : PREFIXES) if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
        return name;
      }
    };
    int n = 0;
    for (String a : args) {
      Path f = Paths.get(a);
      ClassReader cr = new ClassReader(Files.readAllBytes(f));
      ClassWriter cw = new ClassWriter(0);
      cr.accept(new ClassRemapper(cw, r), 0);
      // Overwrites the class file in place; if a later file fails, the files before it stay
      // rewritten.
      Files.write(f, cw.toByteArray());
      n++;
    }
    System.out.println("jetified " + n + " classes");
  }
}
