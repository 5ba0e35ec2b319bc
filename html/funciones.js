// Funciones de las páginas de sección: pliega y despliega una tabla.
function plegar(id) {
    var tabla = document.getElementById(id);
    tabla.style.display = (tabla.style.display == "none") ? "" : "none";
}
