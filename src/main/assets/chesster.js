/*
 * chesster.js -- the app's glue for the analysed-game pages that MyWebView builds.
 *
 * The board/replay itself is pgn4web.js (Init, GoToMove, FlipBoard, ...); this file adds the
 * page's entry points and the calls back into the app through the "Android" interface
 * (WebAppInterface). Only user actions call back: GoToMove and goToPly, which the app itself
 * runs, never do, so the board and move-list pages cannot loop.
 *
 * All entry points return undefined, as the app runs some of them through
 * loadUrl("javascript:...").
 */

var chessterSynchronized = true;

function chessterAndroid(method, arg) {
  try {
    if (typeof Android !== 'undefined' && Android && typeof Android[method] === 'function') {
      Android[method](arg);
    }
  } catch (e) {
    if (window.console) console.log('Android.' + method + ': ' + e);
  }
}

/* body onLoad: size is the square size in px ('45' or '26'), rotated '1' or '0'. */
function showBoard(size, rotated) {
  SetBoardSquareSize(size);
  SetBoardFlipped(rotated === true || rotated === 1 || rotated === '1' || rotated === 'true');
  Init(0);
  chessterMarkSync();
}

/* body onLoad: the ply the page opens at. */
function goToPly(ply) {
  GoToMove(parseInt(ply, 10) || 0, 0);
}

function backButton(event) {
  chessterStep(MoveBackward);
}

function forwardButton(event) {
  chessterStep(MoveForward);
}

/* Moves the board one ply and tells the app when the ply changed. */
function chessterStep(move) {
  var before = CurrentPly;
  move(1);
  if (CurrentPly !== before) {
    chessterAndroid('movementChangedinBoard', String(CurrentPly));
  }
}

/* Turns keeping the board and the move list in step on or off. */
function synchronizeButton(event) {
  chessterSynchronized = !chessterSynchronized;
  chessterAndroid('setSynchronize', chessterSynchronized);
  chessterMarkSync();
}

function chessterMarkSync() {
  var img = document.getElementById('synchronize');
  if (!img) return;
  var button = img.parentNode;
  img.style.opacity = chessterSynchronized ? '1' : '0.35';
  img.title = chessterSynchronized ? 'synchronized' : 'not synchronized';
  if (button && button.tagName === 'BUTTON') {
    button.className = chessterSynchronized ? 'syncOn' : 'syncOff';
  }
}

/* A move of the list was tapped (the span's onClick runs Init first). */
function onClickPly(ply, variation) {
  ply = parseInt(ply, 10) || 0;
  GoToMove(ply, parseInt(variation, 10) || 0);
  chessterAndroid('movementChangedinPgn', String(ply));
}

/* pgn4web hook: the board shows another position. */
function BoardChangedHook(ply) {
  if (document.getElementById('mySVG')) {
    drawArrow(null);
  }
}

/* pgn4web hook: the flip button was pressed. */
function BoardFlippedHook(flipped) {
  chessterAndroid('rotateBoard', !!flipped);
}

/*
 * Draws the engine's best move for the shown ply (attribute bestMove of span Var0Mv<ply>,
 * coordinates such as "e2e4") as an arrow in svg#mySVG, laid over the board.
 */
function drawArrow(evt) {
  var svg = document.getElementById('mySVG');
  if (!svg) return;
  var NS = 'http://www.w3.org/2000/svg';

  // Remove the previous arrow, keep the <defs> with the marker.
  var old = svg.querySelectorAll('.chessterArrow');
  for (var i = 0; i < old.length; i++) {
    old[i].parentNode.removeChild(old[i]);
  }

  var board = document.getElementById('pgn4webBoard');
  var holder = document.getElementById('GameBoard');
  if (!board || !holder || holder.style.display === 'none') {
    svg.style.display = 'none';
    return;
  }

  // Lay the svg over the board.
  var br = board.getBoundingClientRect();
  var sx = window.pageXOffset || document.documentElement.scrollLeft || 0;
  var sy = window.pageYOffset || document.documentElement.scrollTop || 0;
  svg.style.display = 'block';
  svg.style.position = 'absolute';
  svg.style.left = (br.left + sx) + 'px';
  svg.style.top = (br.top + sy) + 'px';
  svg.style.width = br.width + 'px';
  svg.style.height = br.height + 'px';
  svg.style.pointerEvents = 'none';
  svg.setAttribute('width', br.width);
  svg.setAttribute('height', br.height);

  if (CurrentPly <= 0) return;
  var span = document.getElementById('Var0Mv' + CurrentPly);
  if (!span) return;
  var best = span.getAttribute('bestMove') || '';
  var m = /([a-h][1-8])\s*-?\s*([a-h][1-8])/.exec(best);
  if (!m) return;
  var from = GetSquareElement(m[1]);
  var to = GetSquareElement(m[2]);
  if (!from || !to) return;

  var fr = from.getBoundingClientRect();
  var tr = to.getBoundingClientRect();
  var x1 = fr.left + fr.width / 2 - br.left;
  var y1 = fr.top + fr.height / 2 - br.top;
  var x2 = tr.left + tr.width / 2 - br.left;
  var y2 = tr.top + tr.height / 2 - br.top;

  var sw = Math.max(2, Math.round(fr.width / 7));
  // The marker's tip lies 2 stroke widths past the line's end: stop short so it meets the
  // square's centre.
  var dx = x2 - x1, dy = y2 - y1;
  var len = Math.sqrt(dx * dx + dy * dy);
  if (len > 2 * sw) {
    x2 -= dx / len * 2 * sw;
    y2 -= dy / len * 2 * sw;
  }

  var line = document.createElementNS(NS, 'line');
  line.setAttribute('class', 'chessterArrow');
  line.setAttribute('x1', x1);
  line.setAttribute('y1', y1);
  line.setAttribute('x2', x2);
  line.setAttribute('y2', y2);
  line.setAttribute('stroke', 'green');
  line.setAttribute('stroke-width', sw);
  line.setAttribute('stroke-linecap', 'round');
  if (document.getElementById('endofarrow')) {
    line.setAttribute('marker-end', 'url(#endofarrow)');
  }
  svg.appendChild(line);
}

window.addEventListener('resize', function () {
  if (document.getElementById('mySVG')) drawArrow(null);
});
