/* Opens the "Ricli.Effects" library (prototype.js and script.aculo.us effects.js follow); it holds no code. */
