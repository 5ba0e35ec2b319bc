// Menú de las páginas índice: pliega y despliega un grupo de enlaces.
function desplegar(id) {
    var grupo = document.getElementById(id);
    grupo.style.display = (grupo.style.display == "none") ? "" : "none";
}
