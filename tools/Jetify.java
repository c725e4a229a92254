/*
 * Pairs command-line arguments into input/output file mappings, runs a processor built from the
 * default Jetifier config over them, and prints what the transform returns.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.*;

/** usage: Jetify IN.aar OUT.aar [IN2 OUT2 ...] : rewrite android.support.* references to androidx.* */
public class Jetify {
    public static void main(String[] a) {
        // A LinkedHashSet keeps the mappings in argument order.
        Set<FileMapping> m = new LinkedHashSet<>();
        // Arguments are consumed in pairs, so an odd trailing argument is ignored; three arguments
        // yield one mapping.
        for (int i = 0; i + 1 < a.length; i += 2) m.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
        Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        System.out.println("jetified: " + p.transform(m, false));
    }
}
