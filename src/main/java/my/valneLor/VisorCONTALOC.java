/*
 * Converts an XBRL/XML file into a browsable folder of pages and opens its index, either from a
 * Swing window or from the command line. main chooses the path: with any argument it runs
 * visualizarXBRL, which ends the process with an exit code; with none it builds the window on the
 * event thread. For a file, the code derives a folder ./xbrl/<base name> from the path, creates
 * it, calls CONTALOCUtil.extraerXBRL on the input, copies fixed resources from ./html into the
 * folder and opens indice.html with Desktop.browse. In the window, Examinar records the chosen
 * path and enables Cargar. Cargar also copies the input into ./xbrl, and rellenaCombo lists the
 * .xbrl files there so Abrir can reopen an earlier result. All relative paths resolve against the
 * working directory.
 */
package my.valneLor;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFileChooser;

/**
 * The frame holds the widgets and the properties state. copiar and visualizarXBRL are static and
 * touch no widget, so the command-line path runs without ever creating a window.
 */
public class VisorCONTALOC extends javax.swing.JFrame {
    
    // Propiedades de la aplicación
    Properties applicationProps;
    /**
     * Path of ./appl.properties, which Examinar rewrites after each accepted selection. It is
     * assigned only after default.properties loads, so it stays null when that file cannot be
     * read; the save in Examinar then fails inside its empty catch.
     */
    String appProperties;
    
    // URI fichero seleccionado
    URI URIFichero = null;
        
    private javax.swing.JButton jButtonAbrir;
    private javax.swing.JButton jButtonCargar;
    private javax.swing.JButton jButtonExaminar;
    private javax.swing.JButton jButtonSalir;
    /**
     * Holds the names of the .xbrl files found in ./xbrl by rellenaCombo. Abrir turns the selected
     * name into the folder that holds its index page.
     */
    private javax.swing.JComboBox jComboBoxArchivos;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanelCargado;
    private javax.swing.JPanel jPanelFichero;
    private javax.swing.JPanel jPanelInfo;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Read-only; escribirInfo replaces its whole text, so only the latest message is visible.
     */
    private javax.swing.JTextArea jTextAreaInfo;
    /**
     * Cargar reads the path from this field and derives the output folder from it, so its text
     * must hold a separator and a dot after the last separator.
     */
    private javax.swing.JTextField jTextFieldRuta;
    
    /**
     * Builds and lays out the widgets, fills the combo, then layers appl.properties over
     * default.properties. A load failure is shown in the info panel instead of stopping startup;
     * escribirInfo needs the widgets, so the loading must follow initComponents.
     */
    public VisorCONTALOC() {
        
        // Iniciar componentes y ocultar el panel de información
        initComponents();        
        // This must run after initComponents so that its placeholder combo items are
        // replaced before the frame is shown.
        rellenaCombo();
        // Cargar stays disabled until Examinar accepts an existing .xbrl or .xml file.
        jButtonCargar.setEnabled(false);
        // The info panel stays hidden until the first message; pack then shrinks the window to the
        // visible panels.
        jPanelInfo.setVisible(false);
        this.pack();
        
        try {
            // Obtener el objeto propiedades de la aplicación
            Properties defaultProps = new Properties();
            // When default.properties cannot be opened, the exception skips both loads and
            // applicationProps stays null. Examinar then reads and saves no last path, because
            // those steps throw into empty catch blocks.
            FileInputStream in = new FileInputStream("."+File.separator+"default.properties");
            defaultProps.load(in);
            in.close();
            // getProperty falls back to default.properties for keys missing from appl.properties.
            // Properties.store writes only this object's own entries, so the saved file never
            // copies the defaults.
            applicationProps = new Properties(defaultProps);

            // Obtener propiedades de usuario
            appProperties = "."+File.separator+"appl.properties";

            // Abrir el flujo de entrada de propiedades
            in = new FileInputStream(appProperties);
            // A missing appl.properties lands in the catch and shows an ERROR message. The
            // defaults are already attached by then, and the first store in Examinar creates the
            // file.
            applicationProps.load(in);
            in.close();            
        } catch(Exception ex) {
            // escribirInfo needs the components from initComponents, so this error report can only
            // come after it.
            escribirInfo("ERROR: "+ex.getMessage());
        }
        
    }    
   
    /**
     * Creates each widget, wires every button to its handler and arranges the three titled panels
     * plus Salir with GroupLayout. Numbers given to addComponent are min/preferred/max sizes in
     * pixels, and Short.MAX_VALUE lets that part stretch with the window.
     */
    private void initComponents() {

        // Inicialización de los componentes visuales
        jPanelFichero = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTextFieldRuta = new javax.swing.JTextField();
        jButtonExaminar = new javax.swing.JButton();
        jButtonCargar = new javax.swing.JButton();
        jPanelInfo = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaInfo = new javax.swing.JTextArea();
        jButtonSalir = new javax.swing.JButton();
        jPanelCargado = new javax.swing.JPanel();
        jButtonAbrir = new javax.swing.JButton();
        jComboBoxArchivos = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();

        // Closing the window ends the whole process, the same as Salir.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Visor CONTALOC  v1.01");

        jPanelFichero.setBorder(javax.swing.BorderFactory.createTitledBorder("Cargar nuevo fichero"));

        jLabel1.setText("Fichero XBRL:");

        jButtonExaminar.setText("Examinar...");
        jButtonExaminar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExaminarActionPerformed(evt);
            }
        });

        jButtonCargar.setText("Cargar");
        jButtonCargar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCargarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelFicheroLayout = new javax.swing.GroupLayout(jPanelFichero);
        jPanelFichero.setLayout(jPanelFicheroLayout);
        // One row: label, a path field that starts at 354 px and absorbs extra width, Examinar
        // fixed at 99 px, then Cargar.
        jPanelFicheroLayout.setHorizontalGroup(
            jPanelFicheroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFicheroLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldRuta, javax.swing.GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonExaminar, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCargar)
                .addContainerGap())
        );
        jPanelFicheroLayout.setVerticalGroup(
            jPanelFicheroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFicheroLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelFicheroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextFieldRuta, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonExaminar)
                    .addComponent(jButtonCargar))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        jPanelInfo.setBorder(javax.swing.BorderFactory.createTitledBorder("Información"));

        jTextAreaInfo.setColumns(20);
        jTextAreaInfo.setEditable(false);
        jTextAreaInfo.setRows(5);
        jScrollPane1.setViewportView(jTextAreaInfo);

        javax.swing.GroupLayout jPanelInfoLayout = new javax.swing.GroupLayout(jPanelInfo);
        jPanelInfo.setLayout(jPanelInfoLayout);
        jPanelInfoLayout.setHorizontalGroup(
            jPanelInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInfoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 606, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelInfoLayout.setVerticalGroup(
            jPanelInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInfoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addContainerGap())
        );

        jButtonSalir.setText("Salir");
        jButtonSalir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSalirActionPerformed(evt);
            }
        });

        jPanelCargado.setBorder(javax.swing.BorderFactory.createTitledBorder("Abrir fichero pre-cargado"));

        jButtonAbrir.setText("Abrir");
        jButtonAbrir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAbrirActionPerformed(evt);
            }
        });

        // Placeholder entries only; the constructor's call to rellenaCombo clears them before the
        // frame is shown.
        jComboBoxArchivos.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel2.setText("Ficheros pre-cargados:");

        javax.swing.GroupLayout jPanelCargadoLayout = new javax.swing.GroupLayout(jPanelCargado);
        jPanelCargado.setLayout(jPanelCargadoLayout);
        jPanelCargadoLayout.setHorizontalGroup(
            jPanelCargadoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCargadoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxArchivos, javax.swing.GroupLayout.PREFERRED_SIZE, 308, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonAbrir)
                .addContainerGap(126, Short.MAX_VALUE))
        );
        jPanelCargadoLayout.setVerticalGroup(
            jPanelCargadoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCargadoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelCargadoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jComboBoxArchivos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAbrir))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All four rows share the left edge. Salir sits in a row whose leading gap starts at 593
        // px and grows, which pushes the button to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanelInfo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jPanelFichero, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanelCargado, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(593, Short.MAX_VALUE)
                        .addComponent(jButtonSalir)))
                .addContainerGap())
        );
        // Top to bottom: file panel, preloaded panel, info panel, an 18 px gap, Salir, then 11 px
        // of margin.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelFichero, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelCargado, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelInfo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButtonSalir)
                .addGap(11, 11, 11))
        );

        // This pack sizes the frame with the info panel still visible; the constructor packs again
        // after hiding it.
        pack();
    }
    
    // EVENTO EXAMINAR
    private void jButtonExaminarActionPerformed(java.awt.event.ActionEvent evt) {                                                
  
        XbrlFilter filter;
        File seleccionado;
        
        // A new chooser is built on each click, so the starting folder comes only from the saved
        // "ultimaruta" property.
        JFileChooser chooser = new JFileChooser();

        // Filtrar por xbrl y xml
        filter = new XbrlFilter();
        // The chooser's accept-all filter is kept alongside this one, so a file with any extension
        // can still come back, and the extension is checked again below.
        chooser.addChoosableFileFilter(filter);
        

        // Establecer la carpeta por defecto al último visto
        try {
            // "ultimaruta" holds the last chosen file's full path, not a folder;
            // JFileChooser.setCurrentDirectory opens that file's parent. When the key is absent,
            // new File(null) throws and the chooser keeps its default folder.
            File carpeta = new File( applicationProps.getProperty("ultimaruta"));
            chooser.setCurrentDirectory(carpeta);            
        } catch(Exception ex) {}
        
        // Mostrar el cuadro de diálogo de elección de ruta
        int opcion = chooser.showOpenDialog(null);

        // Si se ha seleccionado un fichero
        if(opcion == JFileChooser.APPROVE_OPTION){                        
            // The user can type a name that does not exist, which is why existence is checked
            // before anything is recorded.
            seleccionado = chooser.getSelectedFile();

            // Comprobar si existe
            if (seleccionado.exists()) {
                // The comparison below ignores case, so "CUENTA.XBRL" passes as well as
                // "cuenta.xml".
                String ext = XbrlFilter.getExtension(seleccionado);
                // Comprobar si es un XBRL
                if (!(ext.equalsIgnoreCase("xbrl") || ext.equalsIgnoreCase("xml"))) {
                    // On rejection the field, URIFichero and the Cargar button keep their earlier
                    // state.
                    escribirInfo("Selecciona un fichero XBRL/XML");
                    return;
                }
                    
                // The absolute path always contains a separator, which the substring in Cargar
                // relies on to find the file name.
                String ruta = seleccionado.getAbsolutePath();
                URIFichero = seleccionado.toURI();
                jTextFieldRuta.setText(ruta);
                
                // A failed save is ignored; the selection still counts and Cargar is still
                // enabled.
                try {
                    // Actualizar la ruta en el fichero de propiedades
                    applicationProps.setProperty("ultimaruta", ruta);                    

                    // Guardar propiedades
                    FileOutputStream out = new FileOutputStream(appProperties);
                    // store rewrites the whole file with the comment line and a timestamp line.
                    applicationProps.store(out, "---Ultima modificacion---");
                    out.close();
                } catch (Exception e) {}
                               
                // Cargar is enabled only on this path, after the selection has passed the
                // existence and extension checks.
                jButtonCargar.setEnabled(true);
            }
        } 
    }                                               
    
    // EVENTO SALIR
    private void jButtonSalirActionPerformed(java.awt.event.ActionEvent evt) {                                             
        // Exits with status 0 and no further saving; the last path was already stored when it was
        // selected.
        System.exit(0);
    }                                            

    // EVENTO CARGAR
    private void jButtonCargarActionPerformed(java.awt.event.ActionEvent evt) {                                              

  
        int valorDevuelto;
        
        // Guards against an empty field. Cargar is normally disabled until a file is chosen, but
        // the field remains editable.
        if (jTextFieldRuta.getText().isEmpty()) {
            escribirInfo("Seleccione un fichero primero");
            return;
        }
        
        try {                      
            // The wait cursor is restored in the finally block on every exit, including the early
            // returns below.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            FileInputStream in;

            // Sin soporte de escritorio no se hace nada
            if (!Desktop.isDesktopSupported())
                return;
            // Without desktop support the previous line returns silently, before any file is
            // checked or copied.
            Desktop desktop = Desktop.getDesktop();

            // Abrir el fichero                    
            File fichero = new File(jTextFieldRuta.getText());
            // Checks the typed or chosen path again, because the file may have changed since
            // Examinar accepted it.
            if (!fichero.exists() || !fichero.canRead()) {
                escribirInfo("Error en la apertura del fichero de entrada");
                return;
            }

            // Opening and closing a stream confirms the file can really be opened, beyond what
            // canRead reports.
            try {
                in = new FileInputStream(jTextFieldRuta.getText());
                in.close();
            } catch (IOException ex1) {
                escribirInfo("Error en la apertura del fichero de entrada.");
                return;
            }

            // For the text "/home/u/datos/cuenta.2020.xbrl" the substring runs from the last "/"
            // up to the last ".", giving "/cuenta.2020", so the folder is "./xbrl/cuenta.2020".
            // With no dot after the last separator the substring throws, and the handler ends in
            // "Error sin determinar".
            String carpetaSalida = "."+File.separator+"xbrl"+jTextFieldRuta.getText().substring(jTextFieldRuta.getText().lastIndexOf(File.separator), jTextFieldRuta.getText().lastIndexOf("."));

            // Crear carpeta
            File carpeta = new File(carpetaSalida);                        
            // This mkdirs must come before the copy into ./xbrl. Creating "./xbrl/<name>" also
            // creates "./xbrl", which is the parent of the copy's destination, and copiar cannot
            // create a missing parent folder.
            carpeta.mkdirs();            

            // Copiar el fichero a la carpeta xbrl
            File destino = new File("."+File.separator+"xbrl"+jTextFieldRuta.getText().substring(jTextFieldRuta.getText().lastIndexOf(File.separator)));

            // When the copy returns false, the handler ends without extraction and shows why.
            if (!copiar(fichero,destino)) {
                // Only the message is shown; the folder created above is left in place.
                escribirInfo("Error al copiar el fichero a la carpeta xbrl.");
            } else {

                // Extraer el XBRL
                valorDevuelto = CONTALOCUtil.extraerXBRL(jTextFieldRuta.getText());
                
                // -1 is the only value treated as failure. Extraction is given the original path,
                // not the copy in ./xbrl.
                if (valorDevuelto == -1) {
                    escribirInfo("Error al generar el fichero de salida.");
                } else {

                    // Fichero índice
                    File indice = new File(carpetaSalida + File.separator + "indice.html");                                        


                    // Copiar los recursos HTML

                    // Funciones XBRL
                    File origen = new File("."+File.separator+"html"+File.separator+"funciones.js");
                    // The results of these resource copies are not checked; the handler goes on to
                    // open the index whatever they return.
                    destino = new File(carpetaSalida+File.separator+"funciones.js");
                    copiar(origen, destino);
                    
                    // Menu
                    origen = new File("."+File.separator+"html"+File.separator+"menu_com.js");
                    destino = new File(carpetaSalida+File.separator+"menu_com.js");
                    copiar(origen, destino);

                    // CSSs
                    origen = new File("."+File.separator+"html"+File.separator+"estiloHTMLscreen.css");
                    // Unlike the command-line path, no estiloHTML.css is copied here.
                    destino = new File(carpetaSalida+File.separator+"estiloHTMLscreen.css");
                    copiar(origen, destino);

                    // IMGs
                    origen = new File("."+File.separator+"html"+File.separator+"logo_igae.gif");
                    destino = new File(carpetaSalida+File.separator+"logo_igae.gif");
                    copiar(origen, destino);
                    
                    origen = new File("."+File.separator+"html"+File.separator+"logo_meh.gif");
                    destino = new File(carpetaSalida+File.separator+"logo_meh.gif");
                    copiar(origen, destino);
                    
                    origen = new File("."+File.separator+"html"+File.separator+"cab_lat01.gif");
                    destino = new File(carpetaSalida+File.separator+"cab_lat01.gif");
                    copiar(origen, destino);
                    
                    origen = new File("."+File.separator+"html"+File.separator+"cab_lat02.gif");
                    destino = new File(carpetaSalida+File.separator+"cab_lat02.gif");
                    copiar(origen, destino);
                    
                    origen = new File("."+File.separator+"html"+File.separator+"b_estado_lat01.gif");
                    destino = new File(carpetaSalida+File.separator+"b_estado_lat01.gif");
                    copiar(origen, destino);
                    
                    origen = new File("."+File.separator+"html"+File.separator+"b_estado_lat02.gif");
                    destino = new File(carpetaSalida+File.separator+"b_estado_lat02.gif");
                    copiar(origen, destino);
                    
                    origen = new File("."+File.separator+"html"+File.separator+"b_menu_lat01.gif");
                    destino = new File(carpetaSalida+File.separator+"b_menu_lat01.gif");
                    copiar(origen, destino);
                    
                    origen = new File("."+File.separator+"html"+File.separator+"b_menu_lat02.gif");
                    destino = new File(carpetaSalida+File.separator+"b_menu_lat02.gif");
                    copiar(origen, destino);

                    origen = new File("."+File.separator+"html"+File.separator+"null.gif");
                    destino = new File(carpetaSalida+File.separator+"null.gif");
                    copiar(origen, destino);
                    
                    origen = new File("."+File.separator+"html"+File.separator+"ArrowUp.gif");
                    destino = new File(carpetaSalida+File.separator+"ArrowUp.gif");
                    copiar(origen, destino);

                    origen = new File("."+File.separator+"html"+File.separator+"tridownAm.gif");
                    destino = new File(carpetaSalida+File.separator+"tridownAm.gif");
                    copiar(origen, destino);

                    origen = new File("."+File.separator+"html"+File.separator+"triup.gif");
                    destino = new File(carpetaSalida+File.separator+"triup.gif");
                    copiar(origen, destino);

                    origen = new File("."+File.separator+"html"+File.separator+"trileft.gif");
                    destino = new File(carpetaSalida+File.separator+"trileft.gif");
                    copiar(origen, destino);

                    origen = new File("."+File.separator+"html"+File.separator+"triright.gif");
                    destino = new File(carpetaSalida+File.separator+"triright.gif");
                    copiar(origen, destino);

                    
                    // Refreshes the list so the newly copied file appears. It runs before browse,
                    // so the list is updated even when opening the browser throws.
                    rellenaCombo();
                    
                    // Abrir el índice en el navegador
                    desktop.browse(indice.toURI().normalize());                                
                }
            }
        } catch (IOException ex1) {                    
            // Reached by an IOException from browse or from any step above that throws one; the
            // trace goes to standard error and a short message to the panel.
            ex1.printStackTrace();
            escribirInfo("Error en la apertura del fichero de entrada");
        } catch (Exception ex1) {
            // Covers runtime failures such as the substring on a path without a dot after its last
            // separator.
            escribirInfo("Error sin determinar:\n"+ex1.getMessage());
        } finally {
            // Runs after every return inside the try, so the cursor is never left as the wait
            // cursor.
            this.setCursor(Cursor.getDefaultCursor());
        }        
    }

    // EVENTO ABRIR
    private void jButtonAbrirActionPerformed(java.awt.event.ActionEvent evt) {                                             
        
        // The selection is null when rellenaCombo found no files and left the combo empty.
        if (jComboBoxArchivos.getSelectedItem()==null) {
            escribirInfo("No existen ficheros pre-cargados");
        } else {            
            try {
                // The name is cut at its last dot. For "cuenta.2020.xbrl" this gives
                // "./xbrl/cuenta.2020/indice.html", the same folder Cargar builds for that file.
                File indice = new File("."+File.separator+"xbrl"+File.separator
                        + jComboBoxArchivos.getSelectedItem().toString().substring(0,jComboBoxArchivos.getSelectedItem().toString().lastIndexOf("."))
                        + File.separator + "indice.html");

                // Unlike Cargar, this handler does not check isDesktopSupported before getDesktop.
                Desktop desktop = Desktop.getDesktop();

                if (indice != null) {
                    URI route = indice.toURI().normalize();
                    if (route != null) {
                        desktop.browse(route);
                    }
                    // After a successful browse the info panel is hidden, so a message from an
                    // earlier action disappears.
                    ocultarInfo();
                }
            } catch (IOException ioe) {
                // Shows the IOException's own text, such as one from browse when the page cannot
                // be opened.
                escribirInfo("Error en la apertura del archivo: " + ioe.getMessage());
            }        
        }
        
    }

    // Método de copia de archivos
    public static boolean copiar(File source, File dest) {
        // 512 * 1024 = 524288 bytes are read per call.
        int BUFFER = 512 * 1024;
        // Becomes true only after the whole loop finishes; any IOException on the way leaves
        // false, which the caller sees.
        boolean escrito = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
                // Un fichero que ya está en su destino (cargado desde ./xbrl) no se copia sobre sí
                // mismo: abrir la salida lo vaciaría antes de leerlo.
                if (source.getCanonicalFile().equals(dest.getCanonicalFile())) {
                        // Reports success without copying. Opening the output on the same file
                        // would empty it before it was read.
                        return true;
                }
                // createNewFile needs the parent folder to exist; otherwise it throws and the
                // method returns false. This is why Cargar creates ./xbrl/<name>, and with it
                // ./xbrl, before copying.
                dest.createNewFile();
                in = new FileInputStream(source);
                // FileOutputStream truncates an existing destination, so a second load of the same
                // file replaces the earlier copy.
                out = new FileOutputStream(dest);

                byte[] buffer = new byte[BUFFER];
                int data;
                // read returns up to the buffer size, and -1 at the end, and only the bytes read
                // are written. A 600 KiB file goes as 524288 bytes, then 90112.
                while ((data = in.read(buffer)) != -1) {
                        out.write(buffer, 0, data);
                }
                escrito = true;
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
        } finally {
                // Each stream is closed in its own try so one failure cannot skip the other. When
                // a stream was never opened, the call on null throws and is swallowed here.
                try {
                        in.close();
                } catch (Exception ex) {
                }
                try {
                        out.close();
                } catch (Exception ex) {
                }
        }		
        return escrito;
    }    
    
    // Ocultar cuadro de información
    public void ocultarInfo() {
        // Hides the panel and packs so the window shrinks back to the remaining panels.
        jPanelInfo.setVisible(false);
        this.pack();        
    }
    
    // Mostrar cuadro de información
    public void escribirInfo(String texto) {
        // Shows the panel, replaces its text and packs so the window grows to fit. Callers run on
        // the event thread: the button handlers, and the constructor created through invokeLater.
        jPanelInfo.setVisible(true);
        jTextAreaInfo.setText(texto);
        this.pack();        
    }
    
    /**
     * Rebuilds the combo from the ./xbrl listing and enables Abrir only when at least one file is
     * listed. It is called at startup and after each successful extraction in Cargar.
     */
    private void rellenaCombo() {
        // Clearing first keeps repeated calls from duplicating entries.
        jComboBoxArchivos.removeAllItems();
        File dir = new File("."+File.separator+"xbrl");
        // The match is case-sensitive and needs the ".xbrl" ending. A file loaded as .xml or .XBRL
        // is copied into ./xbrl but never listed.
        String files[] = dir.list(new FilenameFilter() {
                public boolean accept(File d, String name) {
                        return name.endsWith(".xbrl");
                }
        });
        // list returns null when ./xbrl does not exist or cannot be read, which has the same
        // effect as an empty folder.
        if (files==null) {
                jComboBoxArchivos.setEnabled(false);
                jButtonAbrir.setEnabled(false);
        } else if(files.length==0) {
            jComboBoxArchivos.setEnabled(false);
            jButtonAbrir.setEnabled(false);
        } else {
            // Names are added in the order File.list returns them, which is not sorted.
            for (int i=0;i<files.length;i++) {
                jComboBoxArchivos.addItem(files[i]);
            }
            jComboBoxArchivos.setEnabled(true);
            jButtonAbrir.setEnabled(true);
        }
    }
    
    private static void visualizarXBRL(String args[]) {
        
        int valorDevuelto;
        
        try{                      
            // getDesktop is called only with -x. Where the desktop is unsupported, it throws and
            // the run ends with -4.
            Desktop desktop = (args.length > 2 && args[2].equals("-x")) ? Desktop.getDesktop() : null;
            
            // Abrir el fichero
            FileInputStream in;
            // main calls this with at least one argument, so a lone argument, even "-i", falls to
            // the syntax error below.
            if (args.length > 1) {
                // The flag must be exactly "-i"; the match is case-sensitive.
                if (args[0].equals("-i")) {
                    
                    // Abrir el fichero
                    File fichero = new File(args[1]);
                    // Relative input paths resolve against the working directory, the same base as
                    // ./xbrl and ./html.
                    if (!fichero.exists() || !fichero.canRead()) {
                        System.out.println("\nError en la apertura del fichero de entrada.");
                        System.exit(-2);
                    } else {
                        // The absolute path always contains a separator. A missing extension still
                        // makes the substring of carpetaSalida throw, which ends the run with -4.
                        String entradaXBRL = fichero.getAbsoluteFile().toString();
                            
                        // Same probe as in Cargar: opening and closing a stream confirms the file
                        // can really be opened.
                        try {
                            in = new FileInputStream(entradaXBRL);
                            in.close();
                        } catch (IOException ex1) {
                            System.out.println("\nError en la apertura del fichero de entrada.");
                            System.exit(-2);
                        }

                        // Same derivation as in Cargar, but from the absolute path. Running in /w
                        // with "datos/cuenta.xbrl" gives "/w/datos/cuenta.xbrl" and the folder
                        // "./xbrl/cuenta".
                        String carpetaSalida = "."+File.separator+"xbrl" + entradaXBRL.substring(entradaXBRL.lastIndexOf(File.separator),entradaXBRL.lastIndexOf(".")); 
                        
                        // Crear carpeta
                        File carpeta = new File(carpetaSalida);                        
                        // The input is not copied into ./xbrl here, so results made from the
                        // command line never appear in the window's combo.
                        carpeta.getAbsoluteFile().mkdirs();                           
                        
                        // The return value is checked only against -1, as in Cargar.
                        valorDevuelto = CONTALOCUtil.extraerXBRL(entradaXBRL);

                        if (valorDevuelto == -1) {
                            System.out.println("\nError al generar el fichero de salida.");
                            System.exit(-3);
                        } else {
                            // Fichero índice
                            File indice = new File(carpetaSalida + File.separator + "indice.html");

                            // Copiar los recursos HTML

                            // Funciones XBRL
                            File origen = new File("."+File.separator+"html"+File.separator+"funciones.js");
                            // The same resources as Cargar copies, plus estiloHTML.css; results
                            // are not checked.
                            File destino = new File(carpetaSalida+File.separator+"funciones.js");
                            copiar(origen, destino);
                            
                            // Menu
                            origen = new File("."+File.separator+"html"+File.separator+"menu_com.js");
                            destino = new File(carpetaSalida+File.separator+"menu_com.js");
                            copiar(origen, destino);

                            // CSSs
                            origen = new File("."+File.separator+"html"+File.separator+"estiloHTMLscreen.css");
                            destino = new File(carpetaSalida+File.separator+"estiloHTMLscreen.css");
                            copiar(origen, destino);

                            origen = new File("."+File.separator+"html"+File.separator+"estiloHTML.css");
                            destino = new File(carpetaSalida+File.separator+"estiloHTML.css");
                            copiar(origen, destino);

                            // IMGs
                            origen = new File("."+File.separator+"html"+File.separator+"logo_igae.gif");
                            destino = new File(carpetaSalida+File.separator+"logo_igae.gif");
                            copiar(origen, destino);
                            
                            origen = new File("."+File.separator+"html"+File.separator+"logo_meh.gif");
                            destino = new File(carpetaSalida+File.separator+"logo_meh.gif");
                            copiar(origen, destino);
                            
                            origen = new File("."+File.separator+"html"+File.separator+"cab_lat01.gif");
                            destino = new File(carpetaSalida+File.separator+"cab_lat01.gif");
                            copiar(origen, destino);
                            
                            origen = new File("."+File.separator+"html"+File.separator+"cab_lat02.gif");
                            destino = new File(carpetaSalida+File.separator+"cab_lat02.gif");
                            copiar(origen, destino);
                            
                            origen = new File("."+File.separator+"html"+File.separator+"b_estado_lat01.gif");
                            destino = new File(carpetaSalida+File.separator+"b_estado_lat01.gif");
                            copiar(origen, destino);
                            
                            origen = new File("."+File.separator+"html"+File.separator+"b_estado_lat02.gif");
                            destino = new File(carpetaSalida+File.separator+"b_estado_lat02.gif");
                            copiar(origen, destino);
                            
                            origen = new File("."+File.separator+"html"+File.separator+"b_menu_lat01.gif");
                            destino = new File(carpetaSalida+File.separator+"b_menu_lat01.gif");
                            copiar(origen, destino);
                            
                            origen = new File("."+File.separator+"html"+File.separator+"b_menu_lat02.gif");
                            destino = new File(carpetaSalida+File.separator+"b_menu_lat02.gif");
                            copiar(origen, destino);

                            origen = new File("."+File.separator+"html"+File.separator+"null.gif");
                            destino = new File(carpetaSalida+File.separator+"null.gif");
                            copiar(origen, destino);
                            
                            origen = new File("."+File.separator+"html"+File.separator+"ArrowUp.gif");
                            destino = new File(carpetaSalida+File.separator+"ArrowUp.gif");
                            copiar(origen, destino);

                            origen = new File("."+File.separator+"html"+File.separator+"tridownAm.gif");
                            destino = new File(carpetaSalida+File.separator+"tridownAm.gif");
                            copiar(origen, destino);

                            origen = new File("."+File.separator+"html"+File.separator+"triup.gif");
                            destino = new File(carpetaSalida+File.separator+"triup.gif");
                            copiar(origen, destino);

                            origen = new File("."+File.separator+"html"+File.separator+"trileft.gif");
                            destino = new File(carpetaSalida+File.separator+"trileft.gif");
                            copiar(origen, destino);

                            origen = new File("."+File.separator+"html"+File.separator+"triright.gif");
                            destino = new File(carpetaSalida+File.separator+"triright.gif");
                            copiar(origen, destino);

                            
                            // Si se envía el parámetro (-x) abrir el archivo indice.html
                            try {                        
                                // With only two arguments, args[2] throws and the empty catch
                                // swallows it, so a run without -x still prints the success
                                // message. Otherwise desktop was fetched above, because args[2]
                                // was "-x".
                                if (args[2].equals("-x")) {
                                    desktop.browse(indice.toURI().normalize());
                                }
                            } catch (Exception e) {}
                            
                            // Prints the canonical path of the index so the user can open it by
                            // hand.
                            System.out.println("Proceso finalizado.\nPara visualizar el fichero abra: " + indice.getCanonicalPath());
                            System.exit(0);
                        }
                    }
                } else {
                    // Two or more arguments, but the first is not "-i".
                    System.out.println("\nError de sintaxis. La sintaxis correcta es:\n\njava -jar VisorCONTALOC.jar -i <fichero de entrada> [-x]");
                    System.exit(-1);
                }
            } else {
                    System.out.println("\nError de sintaxis. La sintaxis correcta es:\n\njava -jar VisorCONTALOC.jar -i <fichero de entrada> [-x]");
                    System.exit(-1);
            }
            
        } catch (Exception ex1) {
            // Covers runtime failures such as the substring on a path with no dot after its last
            // separator, or getDesktop on a system without desktop support.
            System.out.println("\nError sin determinar:\n"+ex1.getMessage());            
            System.exit(-4);
        }
    }
    
    // Punto de entrada de la aplicación
    public static void main(String args[]) {
        
        // Any argument at all selects the command-line path, so no window is opened even for
        // unrelated arguments.
        if (args.length > 0)
            visualizarXBRL(args);
        else {
            // The frame is built and shown on the event dispatch thread, which Swing requires for
            // creating components.
            EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        new VisorCONTALOC().setVisible(true);                    
                    }
            });
        }
    }   
}
