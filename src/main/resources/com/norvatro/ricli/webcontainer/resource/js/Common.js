/**
 * Common library of the Ricli application's own client components (service "RicliApp.Common"), loaded
 * before each of their libraries: the namespaces of the components and their rendering peers
 * (RicliApp, RicliApp.Sync) and of their property translators (RicliSerial).
 */
if (!window.RicliApp) {
    window.RicliApp = { };
}
if (!RicliApp.Sync) {
    RicliApp.Sync = { };
}
if (!window.RicliSerial) {
    window.RicliSerial = { };
}
