package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    long read(DataBuffer sink, long byteCount) throws IOException;

    IoTimeout timeout();

    @Override void close() throws IOException;
}
