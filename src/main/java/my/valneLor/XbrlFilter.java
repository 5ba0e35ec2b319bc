package my.valneLor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter offered by the Examinar file chooser: folders, so the user can browse, and files whose
 * extension is xbrl or xml in any case.
 */
public class XbrlFilter extends FileFilter {

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String ext = getExtension(f);
        return ext.equalsIgnoreCase("xbrl") || ext.equalsIgnoreCase("xml");
    }

    public String getDescription() {
        return "Ficheros XBRL (*.xbrl, *.xml)";
    }

    // Texto tras el último punto del nombre, o "" si no tiene extensión
    public static String getExtension(File f) {
        String nombre = f.getName();
        int punto = nombre.lastIndexOf('.');
        return punto == -1 ? "" : nombre.substring(punto + 1);
    }
}
