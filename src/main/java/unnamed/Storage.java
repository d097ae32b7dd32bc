package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/**
 * Records kept as one file each in the folder named by the system property storage.dir, and
 * random numbers.
 */
public final class Storage {

    private static Random random=new Random();

    private static File file(byte record) {
        // One file per record, named record plus the number, such as record1. The folder defaults
        // to .storage under the working directory.
        return new File(System.getProperty("storage.dir",".storage"),"record"+record);
    }

    public static void write(byte record,byte[] data) throws IOException {
        File file=file(record);
        // Creates the folder first; Files.write then creates or replaces the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(),data);
    }

    //null when the record was never written
    public static byte[] read(byte record) {
        try {
            return Files.readAllBytes(file(record).toPath());
        }
        catch(Exception error) {
            return null;
        }
    }

    public static int random(int n) {
        // From 0 to n-1; n must be positive.
        return random.nextInt(n);
    }

    //a distance of min..max on either side of zero
    public static int randomRange(int min,int max) {
        // Inclusive: min 2, max 5 give 2 to 5, then the sign is chosen at random. max below min
        // throws.
        int distance=min+random.nextInt(max-min+1);
        return random.nextBoolean()?distance:-distance;
    }

    public static int abs(int value) {
        return Math.abs(value);
    }
}
