/*
 * Download result; file is set only after the whole body has been written and closed.
 */
package app.net.download;

import java.io.File;

public class FileResult extends ResultBase {
        public FileResult(){
            super();
        }
        public File file;
    }
