/*
 * Drives the program as a user would: the window is started through main, its buttons are found by
 * walking the component tree and clicked on the Swing event thread, and the test thread polls for
 * the results. Launches of the browser are seen as new lines in ./navegador.log, so each check
 * counts the lines before an action and waits for a later line. Files written under the working
 * folder, such as ./xbrl, appl.properties and the log, stay there across tests. The command-line
 * test runs the main class in a child JVM and reads its exit code and output.
 */
package my.valneLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's jobs as a person runs them: the window started by main with no arguments, and the
 * command line as a separate process. Runs under stubs/escritorio, whose stand-in browser writes
 * each address it is given to ./navegador.log.
 */
public class VisorCONTALOCTest {

    /**
     * Gives files outside the resources, such as a text file the chooser must reject, deleted
     * after each test.
     */
    @Rule
    public TemporaryFolder temporal = new TemporaryFolder();

    @After
    public void cerrarVentanas() {
        // Disposing every frame keeps abrirVentana in the next test from returning a window left
        // over from this one.
        for (Frame ventana : Frame.getFrames())
            ventana.dispose();
    }

    static File instancia(String nombre) throws Exception {
        // Converting the resource URL to a File works only while the resources are plain files on
        // disk.
        return new File(VisorCONTALOCTest.class.getResource("/" + nombre).toURI());
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds in all. Any non-null value other than
     * Boolean.FALSE ends the wait, so one helper serves both as a finder and as a yes/no
     * condition; an exception from the condition ends it at once.
     */
    static <T> T esperar(Callable<T> condicion) throws Exception {
        for (int i = 0; i < 200; i++) {
            T valor = condicion.call();
            if (valor != null && !Boolean.FALSE.equals(valor))
                return valor;
            Thread.sleep(50);
        }
        throw new AssertionError("Tiempo de espera agotado");
    }

    /**
     * Depth-first search: a match is also searched inside, and results follow getComponents order,
     * so get(0) is the first match in the tree.
     */
    static <T extends Component> List<T> buscar(Container contenedor, Class<T> tipo) {
        List<T> encontrados = new ArrayList<T>();
        for (Component c : contenedor.getComponents()) {
            if (tipo.isInstance(c))
                encontrados.add(tipo.cast(c));
            if (c instanceof Container)
                encontrados.addAll(buscar((Container) c, tipo));
        }
        return encontrados;
    }

    static AbstractButton boton(Container contenedor, String texto) {
        for (AbstractButton b : buscar(contenedor, AbstractButton.class))
            if (texto.equals(b.getText()))
                return b;
        // Only an exact text match counts, so a change of label fails here with the missing text
        // in the message.
        throw new AssertionError("No hay botón " + texto);
    }

    static void pulsar(Container contenedor, String texto) throws Exception {
        // invokeAndWait returns only after the button's listeners have run, so the checks that
        // follow see their effects.
        SwingUtilities.invokeAndWait(() -> boton(contenedor, texto).doClick());
    }

    static String informacion(VisorCONTALOC ventana) {
        return buscar(ventana, JTextArea.class).get(0).getText();
    }

    static VisorCONTALOC abrirVentana() throws Exception {
        // With no arguments main opens the window; the wait returns the first showing
        // VisorCONTALOC.
        VisorCONTALOC.main(new String[0]);
        return esperar(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof VisorCONTALOC && f.isShowing())
                    return (VisorCONTALOC) f;
            return null;
        });
    }

    // Examinar: types the file's path in the chooser and presses its approve button.
    static JFileChooser examinar(VisorCONTALOC ventana, File fichero) throws Exception {
        // invokeLater is needed because the modal chooser keeps doClick from returning until it
        // closes, so invokeAndWait would block this thread and nobody could fill in the dialog.
        SwingUtilities.invokeLater(() -> boton(ventana, "Examinar...").doClick());
        JDialog dialogo = esperar(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !buscar((JDialog) w, JFileChooser.class).isEmpty())
                    return (JDialog) w;
            return null;
        });
        JFileChooser selector = buscar(dialogo, JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // The first text field found inside the chooser is taken as its file-name box.
            buscar(selector, JTextField.class).get(0).setText(fichero.getAbsolutePath());
            // The approve label is read from the chooser's UI, so the button is found whatever
            // text the current locale gives it.
            boton(selector, selector.getUI().getApproveButtonText(selector)).doClick();
        });
        esperar(() -> !dialogo.isShowing());
        // An empty task on the event thread lets the handler finish its work after the dialog
        // closes before the caller checks the window.
        SwingUtilities.invokeAndWait(() -> { });
        return selector;
    }

    static List<String> navegador() throws IOException {
        File log = new File("navegador.log");
        // With no log yet the count is 0, so a first launch still shows up as a new line.
        return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
    }

    // Waits for a new address, after the given count, that ends with the given path.
    static void esperarNavegador(int antes, String fin) throws Exception {
        esperar(() -> {
            List<String> lineas = navegador();
            // The new line must come after the earlier count and be the last one. For example,
            // with 3 lines before, the wait ends when a 4th line ends in /xbrl/normal/indice.html.
            return lineas.size() > antes && lineas.get(lineas.size() - 1).endsWith(fin);
        });
    }

    @Test
    public void examinarAceptaSoloXbrlYGuardaLaRuta() throws Exception {
        VisorCONTALOC ventana = abrirVentana();
        File texto = temporal.newFile("cuenta.txt");

        JFileChooser selector = examinar(ventana, texto);
        // Index 1 because the chooser's accept-all filter comes first in the list.
        assertTrue(selector.getChoosableFileFilters()[1] instanceof XbrlFilter);
        assertEquals("Selecciona un fichero XBRL/XML", informacion(ventana));
        assertFalse(boton(ventana, "Cargar").isEnabled());
        // A name without extension gets the same message
        examinar(ventana, temporal.newFile("cuenta"));
        assertEquals("Selecciona un fichero XBRL/XML", informacion(ventana));
        assertFalse(boton(ventana, "Cargar").isEnabled());

        File normal = instancia("normal.xbrl");
        examinar(ventana, normal);
        // The first text field of the window holds the chosen path.
        assertEquals(normal.getAbsolutePath(), buscar(ventana, JTextField.class).get(0).getText());
        assertTrue(boton(ventana, "Cargar").isEnabled());
        Properties propiedades = new Properties();
        try (FileInputStream in = new FileInputStream("appl.properties")) {
            propiedades.load(in);
        }
        // The last accepted path is saved under the key ultimaruta in appl.properties in the
        // working folder.
        assertEquals(normal.getAbsolutePath(), propiedades.getProperty("ultimaruta"));
    }

    @Test
    public void cargarExtraeCopiaListaYAbreElIndice() throws Exception {
        VisorCONTALOC ventana = abrirVentana();
        examinar(ventana, instancia("normal.xbrl"));

        // Emptying the path field on the event thread makes Cargar run with no file.
        SwingUtilities.invokeAndWait(() -> buscar(ventana, JTextField.class).get(0).setText(""));
        pulsar(ventana, "Cargar");
        assertEquals("Seleccione un fichero primero", informacion(ventana));

        examinar(ventana, instancia("normal.xbrl"));
        int antes = navegador().size();
        pulsar(ventana, "Cargar");
        assertTrue(new File("xbrl/normal.xbrl").isFile());
        assertTrue(new File("xbrl/normal/norm_bal_activo.xml").isFile());
        assertTrue(new File("xbrl/normal/html/norm_bal_activo.xslt").isFile());
        assertTrue(new File("xbrl/normal/logo_igae.gif").isFile());
        JComboBox<?> combo = buscar(ventana, JComboBox.class).get(0);
        // The loaded file's name must appear among the combo's entries.
        assertTrue(((DefaultComboBoxModel<?>) combo.getModel()).getIndexOf("normal.xbrl") >= 0);
        esperarNavegador(antes, "/xbrl/normal/indice.html");

        // Loading the copy that already lies in ./xbrl keeps its content
        File copia = new File("xbrl/normal.xbrl");
        long tamano = copia.length();
        examinar(ventana, copia);
        antes = navegador().size();
        pulsar(ventana, "Cargar");
        // The same length before and after shows that loading the copy did not overwrite it.
        assertEquals(tamano, copia.length());
        esperarNavegador(antes, "/xbrl/normal/indice.html");
    }

    @Test
    public void abrirMuestraElFicheroPrecargado() throws Exception {
        VisorCONTALOC ventana = abrirVentana();
        examinar(ventana, instancia("simplificado.xbrl"));
        pulsar(ventana, "Cargar");
        ventana.dispose();

        // On a later start the loaded file is offered in the combo
        VisorCONTALOC nueva = abrirVentana();
        JComboBox<?> combo = buscar(nueva, JComboBox.class).get(0);
        // Selecting the entry on the event thread sets what Abrir then opens.
        SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("simplificado.xbrl"));
        int antes = navegador().size();
        pulsar(nueva, "Abrir");
        esperarNavegador(antes, "/xbrl/simplificado/indice.html");
    }

    static Process lineaDeComandos(String... argumentos) throws Exception {
        List<String> orden = new ArrayList<String>();
        // The child runs on the same Java installation as the tests.
        orden.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        orden.add("-cp");
        // The classpath is the location holding the program's classes, whether a folder or a jar.
        orden.add(new File(VisorCONTALOC.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        orden.add("my.valneLor.VisorCONTALOC");
        Collections.addAll(orden, argumentos);
        // Error output is merged into standard output so that salida sees both.
        Process proceso = new ProcessBuilder(orden).redirectErrorStream(true).start();
        proceso.waitFor();
        return proceso;
    }

    static String salida(Process proceso) {
        // The \A delimiter makes the whole stream a single token, and an empty stream gives "".
        Scanner lector = new Scanner(proceso.getInputStream(), "UTF-8").useDelimiter("\\A");
        return lector.hasNext() ? lector.next() : "";
    }

    @Test
    public void lineaDeComandos() throws Exception {
        // System.exit(-1) and (-2) reach the parent as 255 and 254
        Process proceso = lineaDeComandos("-x", "cuenta.xbrl");
        assertEquals(255, proceso.exitValue());
        assertTrue(salida(proceso).contains("Error de sintaxis"));
        // An input path that does not exist ends with 254.
        assertEquals(254, lineaDeComandos("-i", new File(temporal.getRoot(), "no-existe.xbrl").getPath()).exitValue());

        int antes = navegador().size();
        // The -x option may also follow the path given with -i.
        proceso = lineaDeComandos("-i", instancia("basico.xbrl").getPath(), "-x");
        assertEquals(0, proceso.exitValue());
        assertTrue(salida(proceso).contains("Proceso finalizado."));
        assertTrue(new File("xbrl/basico/bas_tes_infoTes.xml").isFile());
        assertTrue(new File("xbrl/basico/estiloHTML.css").isFile());
        esperarNavegador(antes, "/xbrl/basico/indice.html");
    }
}
